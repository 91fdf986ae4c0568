/*
 * Sets a console model's channel counts and capabilities from the product id, then declares which
 * channel groups send to which and finishes setup. Four ids are handled as two pairs that share a
 * model name and differ in slot and input counts. The second pair sets hasDsp and fewer routes,
 * and it leaves busCount and gainStep at 0. The overrides below supply the group list order, the
 * channel type set and the model name.
 */
package blob.dmmodel;

import blob.groups.ChannelGroup;
import blob.model.ChannelTypeSet;
import blob.model.ModelDescriptor;
import blob.consoles.ConsoleModel;

import java.util.ArrayList;
import java.util.List;

public final class MixerDescriptor extends ModelDescriptor {
    public int slotCount;
    /**
     * The constructor never sets sendCount, channelLimit or levelLimit, so every product keeps
     * these initial values.
     */
    public int sendCount = 16;
    public int busCount;
    public int gainStep = 0;
    public int channelLimit = 18;
    public int levelLimit = 64;
    public int inputGroups;
    public int outputGroups;
    public boolean hasDsp;
    public int routeCount;

    private String modelName;

    public MixerDescriptor(ConsoleModel product) {
        // Any id other than 0–3 matches no case, leaving modelName null, the group counts
        // unchanged and the int fields at their initial values.
        switch (product.id) {
            case 0:
                modelName = "yamaha-dm7";
                slotCount = 32;
                busCount = 4;
                routeCount = 144;
                gainStep = 4;
                inputGroups = 2;
                outputGroups = 64;
                inputs.count = 120;
                mixes.count = 48;
                auxes.count = 4;
                matrices.count = 12;
                outputs.count = 24;
                break;

            // Differs from id 0 only in slotCount 16, gainStep 2 and 72 inputs.
            case 1:
                modelName = "yamaha-dm7";
                slotCount = 16;
                busCount = 4;
                routeCount = 144;
                gainStep = 2;
                inputGroups = 2;
                outputGroups = 64;
                inputs.count = 72;
                mixes.count = 48;
                auxes.count = 4;
                matrices.count = 12;
                outputs.count = 24;
                break;

            case 2:
                modelName = "yamaha-dm5";
                slotCount = 32;
                routeCount = 64;
                inputGroups = 1;
                outputGroups = 32;
                hasDsp = true;
                inputs.count = 60;
                mixes.count = 24;
                auxes.count = 4;
                matrices.count = 12;
                outputs.count = 12;
                break;

            // Differs from id 2 only in slotCount 16 and 48 inputs.
            case 3:
                modelName = "yamaha-dm5";
                slotCount = 16;
                routeCount = 64;
                inputGroups = 1;
                outputGroups = 32;
                hasDsp = true;
                inputs.count = 48;
                mixes.count = 24;
                auxes.count = 4;
                matrices.count = 12;
                outputs.count = 12;
                break;
        }

        // Inputs
        inputs.addDestination(mixes);
        inputs.addDestination(matrices);

        // Mixbuses
        mixes.addDestination(matrices);

        // Aux + Matrix Routing
        auxes.addDestination(matrices);

        // finishSetup runs last, after every count and destination has been set.
        finishSetup();
    }

    @Override
    public List<ChannelGroup> getChannelGroups() {
        // Returns a new list each call, in the order inputs, mixes, auxes, matrices, outputs.
        var caps = new ArrayList<ChannelGroup>();

        caps.add(inputs);
        caps.add(mixes);
        caps.add(auxes);
        caps.add(matrices);
        caps.add(outputs);

        return caps;
    }

    @Override
    public ChannelTypeSet createChannelTypes() {
        return new ChannelTypes();
    }

    @Override
    public String getModelName() {
        return modelName;
    }
}
