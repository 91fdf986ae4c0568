/*
 * Shows a pinnable popup for managing web API users: a selectable list of user names beside a
 * details panel for the selected user. Selecting a name updates the shared selectedIndex property.
 * Its listener first commits the details panel's pending toggle state to the user still shown,
 * then displays the new one. The details panel edits the User objects from the network settings
 * directly, and the page's onUpdate posts an event through the engine after changes.
 */
package blob.settings4;

import blob.app.AppContext;
import blob.compose.Arrangement;
import blob.compose.Overlay;
import blob.compose.PanelLayout;
import blob.control.TextButton;
import blob.controls.ToggleButton;
import blob.core.AppCore;
import blob.data.Properties;
import blob.dialog.Dialog;
import blob.layout.Background;
import blob.layout.BorderLayout;
import blob.list.SelectList;
import blob.node.LayoutNode;
import blob.popup.PinnablePopup;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.settings.NetworkSettings;
import blob.text.Label;
import blob.ui.ClickListener;
import blob.ui.DialogStyle;
import blob.ui.Dimens;
import blob.users.User;
import blob.widget.Container;

import java.util.List;

/** User management page. */
public final class UsersPage extends PinnablePopup
        implements PropertyListener {
   /**
    * The settings' own list reference, so changes to these User objects are changes to the
    * settings' users.
    */
   private final List<User> users;
   private final AppCore engine;
   private final Label usersLabel =
           new Label(context, "Users");
   private final Background listBackground =
           new Background(context);
    /**
     * selectable list of user names.
     */
   private final SelectList userNames =
            new SelectList(context);
   private final UserItem userDetails =
            new UserItem(context);

   /**
    * Starts at 0, matching the details panel showing users.get(0) at construction.
    */
   private final Property<Integer>selectedIndex =
           Properties.create(0);

   /**
     * construct user page.
     */
    public UsersPage(AppContext ac, NetworkSettings settings,
                     AppCore engine) {
        super(ac);
        setTitle("User Management");
        this.engine =engine;
        settings.webApiSettings.getWebUser();
        users =settings.webApiSettings.users;
        // Names are added in list order, so a selection index from userNames can be used
        // directly as an index into users.
        for (User user : users) {
           userNames.addItem(user.name);
        }
       userNames.bindSelection(selectedIndex);
       // Registered after binding, so each later selection change reaches dataChanged.
       selectedIndex.addListener(this);

       // Requires at least one user. The first one is shown to match selectedIndex 0.
       userDetails.setUser(users.get(0));
        // add children.
       addChild(listBackground);
       addChild(usersLabel);
       addChild(userNames);
       addChild(userDetails);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
       // Also called from the details panel after a password change, so that change posts the same
       // event.
       engine.events.post(13, null,
                this);
    }

   /**
     * layout page contents.
     */
    @Override
    public final void layoutChildren(
            final float x, final float y,
            final float width, final float height) {
        final Arrangement column =
                new Arrangement(
                        1, 0);
        {
            final BorderLayout content =
                    new BorderLayout(
                            Dimens.spacing);
           content.setTop(usersLabel);
            content.center =
                    new Overlay(
                            userNames,
                           listBackground).build();
           // The list panel and the details are split with weights 0.3 and 0.7.
           column.add(content.build(), 0.3f);
        }
       column.add(userDetails, 0.7f);
        column.build().setBounds(x, y, width, height);
    }

    private void selectUser(final Integer index) {
       // Commits the toggle to the user still shown before switching. Swapping these two lines
       // would write the old toggle value into the new user.
       userDetails.onUpdate();
       userDetails.setUser(users.get(index));
    }

    @Override
    public final void dataChanged(Object value, Object source) {
       // The property passes its new index as value. It must be a valid index into users.
       selectUser((Integer) value);
    }

    /** user information. */
    final class UserItem extends Container
            implements ClickListener {
       private final Label userName =
               new Label(context, "");
        private final TextButton passwordButton =
                new TextButton(context, "Set Password", 0);
        private final Label permissionsLabel =
                new Label(context, "Permissions");
        private final Label statusLabel =
                new Label(context, "");
        private final ToggleButton apiWriteToggle =
                new ToggleButton(context, "API: Write");
        /**
         * Mirrors user.apiWrite for the toggle. It is written back to the user only in onUpdate.
         */
        private final Property<Boolean>apiWriteEnabled =
                Properties.create(false);
        private final Background contentView =
                new Background(context);

       /**
        * Set by setUser, and the panel's other methods assume it is non-null.
        */
       private User user;

       public UserItem(AppContext ac) {
            super(ac);

           apiWriteToggle.bind(apiWriteEnabled);
           passwordButton.clickListener =this;
            addChild(contentView);
            addChild(userName);
            addChild(passwordButton);
            addChild(statusLabel);
            addChild(permissionsLabel);
            addChild(apiWriteToggle);
        }

       public final void setUser(final User user) {
           this.user =user;
           userName.setText(user.name);
           statusLabel.setText(
                    user.hasPassword() ?"Password set" :"No password set");

           // Passes this as the source, so listeners see the change as coming from the panel.
           apiWriteEnabled.set(user.apiWrite,this);
        }

        @Override
        public final LayoutNode layoutContent() {
            final Arrangement columnBuilder =
                    new Arrangement(0, Dimens.spacing);
            {
                // password row.
                final Arrangement passwordBuilder =
                        new Arrangement(1, Dimens.spacing);
               passwordBuilder.add(passwordButton);
               // The status width is fixed and scaled, for example 300 when Dimens.unit is 2.
               statusLabel.setPreferredWidth(150 *Dimens.unit);
               passwordBuilder.add(statusLabel);
               columnBuilder.add(passwordBuilder.build());
            }
           columnBuilder.add(permissionsLabel);
            {
                final Arrangement permissionsBuilder =
                        new Arrangement(1, Dimens.spacing);
               permissionsBuilder.add(apiWriteToggle);
               columnBuilder.add(permissionsBuilder.build());
            }
            // The user name heads a panel drawn over contentView, with the password row, the
            // Permissions heading and the API Write toggle stacked below.
            return new PanelLayout(
                    userName,
                    contentView,
                    columnBuilder.build()
            ).build();
        }

        @Override
        public final void onUpdate() {
            super.onUpdate();
           // update user settings.
            if (!user.isAdmin())
               user.apiWrite = apiWriteEnabled.get();
        }

        @Override
        public final void onClick(final int source) {
            // Any click opens the prompt. The only listener registration is on the password
            // button.
            promptPassword();
        }

        private void promptPassword() {
            final Dialog popup =
                    context.ui.platform.createInputDialog(
                            context,
                            "Password",
                            "",
                            "Password for " + user.name,
                            "Ok");
           // After the password is set, the toggle is committed, the page posts its update event,
           // and setUser refreshes the status label to Password set. The callback then returns
           // true.
           popup.setCallback(password -> {
                user.setPassword(password);
                onUpdate();
                UsersPage.this.onUpdate();
                setUser(user);
                return true;
            });
           // The PASSWORD style is set before the dialog is built.
           popup.setStyle(DialogStyle.PASSWORD);
           popup.buildMenu();
        }
    }
}
