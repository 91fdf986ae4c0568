package blob.settings4;

import blob.app.AppContext;
import blob.controls.ToggleButton;
import blob.data.Properties;
import blob.dialog.TextInputDialog;
import blob.engine.Engine;
import blob.gui.ClickListener;
import blob.gui.Dimens;
import blob.iconbutton.IconButton;
import blob.layout.LayoutNode;
import blob.layout.builder.BorderBuilder;
import blob.layout.builder.ColumnBuilder;
import blob.layout.builder.HeaderBuilder;
import blob.layout.builder.LinearBuilder;
import blob.layout.builder.RowBuilder;
import blob.layout.builder.ScrollBuilder;
import blob.layout.builder.SplitBuilder;
import blob.layout.builder.StackBuilder;
import blob.list.SelectList;
import blob.panel.BackgroundPanel;
import blob.popup.PinnablePopup;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.remote.RemoteSettings;
import blob.text.Label;
import blob.ui.Container;
import blob.user.User;

import java.util.List;

/** User management page. */
public final class UsersPage extends PinnablePopup
        implements PropertyListener {
   /**
    * Live list from the remote settings. Edits made here change these User objects in place, and
    * list position i is also the selection index i.
    */
   private final List<User> presets;
   private final Engine engine;
   private final Label usersLabel =
           new Label(ac, "Users");
   private final BackgroundPanel mixerView =
           new BackgroundPanel(ac);
    /**
     * selectable list of user names.
     */
   private final SelectList passwordView =
            new SelectList(ac);
   private final UserItem userList =
            new UserItem(ac);

   private final Property<Integer>selectedIndex =
           Properties.create(0);

   /**
     * construct user page.
     */
    public UsersPage(AppContext ac, RemoteSettings appPreset,
                     Engine engine) {
        super(ac);
        setTitle("User Management");
        this.engine =engine;
        appPreset.webAccess.getWebUser();
        presets =appPreset.webAccess.users;
        // Names are added in list order, so a selection index from passwordView can be used
        // directly as an index into presets.
        for (User user : presets) {
           passwordView.addItem(user.name);
        }
       // The selection is bound before the listener is added, so dataChanged fires only on later
       // selection changes.
       passwordView.bindSelection(selectedIndex);
       selectedIndex.addListener(this);

       // Needs at least one user. With an empty list, get(0) throws IndexOutOfBoundsException
       // here.
       userList.setUser(presets.get(0));
        // add children.
       addChild(mixerView);
       addChild(usersLabel);
       addChild(passwordView);
       addChild(userList);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
       // Posts event 13 with this page as sender each time the popup updates.
       engine.events.post(13, null,
                this);
    }

   /**
     * layout page contents.
     */
    @Override
    public final void layoutChildren(
            final float x1, final float y1,
            final float x2, final float y2) {
        final SplitBuilder column =
                new SplitBuilder(
                        1);
        {
            final BorderBuilder content =
                    new BorderBuilder(
                            Dimens.spacing);
           content.top(usersLabel);
            content.center =
                    new StackBuilder(
                            new ScrollBuilder(passwordView).build(),
                           mixerView).build();
           // The list column takes 0.3 of the width and the user details take the remaining 0.7.
           column.add(content.build(), 0.3f);
        }
       column.add(userList, 0.7f);
        column.build().setBounds(x1, y1, x2, y2);
    }

    private void selectUser(final Integer index) {
       // This runs before the switch so the toggle state is written into the user shown until now.
       // In the other order, the old toggle value would be copied into the newly selected user.
       userList.onUpdate();
       userList.setUser(presets.get(index));
    }

    @Override
    public final void dataChanged(Object source, Object data) {
       // The property passes its new index as source. It must be a valid index into presets.
       selectUser((Integer) source);
    }

    /** user information. */
    static final class UserItem extends Container
            implements ClickListener {
       private final Label userName =
               new Label(ac, "");
        private final IconButton passwordButton =
                new IconButton(ac, "lock", "Set Password");
        private final Label permissionsLabel =
                new Label(ac, "Permissions");
        private final Label statusLabel =
                new Label(ac, "");
        private final ToggleButton apiWriteToggle =
                new ToggleButton(ac, "API: Write");
        private final Property<Boolean>apiWriteEnabled =
                Properties.create(false);
        private final BackgroundPanel contentView =
                new BackgroundPanel(ac);

       /**
        * Null until setUser is called. onUpdate and promptPassword dereference it, so UsersPage
        * sets a user in its constructor.
        */
       private User user;

       public UserItem(AppContext ac) {
            super(ac);

           apiWriteToggle.bind(apiWriteEnabled);
           passwordButton.listener =this;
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

           // The toggle shows the stored apiWrite value for the new user.
           apiWriteEnabled.set(user.apiWrite,this);
        }

        @Override
        public final LayoutNode buildLayout() {
            final LinearBuilder columnBuilder =
                    new ColumnBuilder(0, Dimens.spacing);
            columnBuilder.fill = 1;
            {
                // password row.
                final LinearBuilder passwordBuilder =
                        new RowBuilder(0, Dimens.spacing);
               passwordBuilder.add(passwordButton);
               // The status width is fixed and scaled, for example 300 when Dimens.scale is 2.
               statusLabel.setPreferredWidth(150 *Dimens.scale);
               passwordBuilder.add(statusLabel);
               columnBuilder.add(passwordBuilder.build());
            }
           columnBuilder.add(permissionsLabel);
            {
                final LinearBuilder permissionsBuilder =
                        new RowBuilder(0, Dimens.spacing);
               permissionsBuilder.add(apiWriteToggle);
               columnBuilder.add(permissionsBuilder.build());
            }
            return new HeaderBuilder(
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
            // Only passwordButton has this listener, so source is not checked.
            promptPassword();
        }

        private void promptPassword() {
            final TextInputDialog popup =
                    ac.ui.dialogs.textInput(
                            ac,
                            "Password",
                            "",
                            "Password for " + user.name,
                            "Ok");
           // After storing the password, onUpdate saves the toggle state and setUser refreshes the
           // status label to "Password set".
           popup.setOnConfirm(password -> {
                user.setPassword(password);
                onUpdate();
                setUser(user);
                return true;
            });
           popup.setInputType(1);
           popup.show();
        }
    }
}
