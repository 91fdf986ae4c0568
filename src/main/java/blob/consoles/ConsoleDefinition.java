package blob.consoles;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mixer series the app supports. Each mixer family adds its series to the catalog.
 */
public class ConsoleDefinition {
    private static final Catalog CATALOG = new Catalog();

    private final int consoleId;
    private final String name;
    private final Manufacturer manufacturer;
    private final List<ConsoleModel> models = new ArrayList<>();
    private final String[] supportedHardwareModels;
    private final boolean canSearch;
    private final boolean hidden;

    public ConsoleDefinition(int consoleId, String name, Manufacturer manufacturer, String[] supportedHardwareModels,
                             boolean canSearch, boolean hidden, ConsoleModel... models) {
        this.consoleId = consoleId;
        this.name = name;
        this.manufacturer = manufacturer;
        this.supportedHardwareModels = supportedHardwareModels;
        this.canSearch = canSearch;
        this.hidden = hidden;
        this.models.addAll(List.of(models));
    }

    public static Catalog catalog() {
        return CATALOG;
    }

    public int getConsoleId() {
        return consoleId;
    }

    public String getName() {
        return name;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public List<ConsoleModel> getModels() {
        return models;
    }

    public String[] getSupportedHardwareModels() {
        return supportedHardwareModels;
    }

    public boolean canSearch() {
        return canSearch;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * The makers and their series that are in the build.
     */
    public static final class Catalog {
        public final List<Manufacturer> vendors = new CopyOnWriteArrayList<>();

        public ConsoleDefinition find(int consoleId) {
            for (Manufacturer vendor : vendors)
                for (ConsoleDefinition console : vendor.consoles)
                    if (console.consoleId == consoleId)
                        return console;
            return null;
        }
    }
}
