package blob.codec;

import blob.message.GenericMessage;
import blob.message.Hello;
import blob.message.Message;
import blob.message.MessageFactory;
import blob.message.ModeStatus;
import blob.message.Outbound;
import blob.message.Ping;
import blob.message.SetMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Message objects by frame type, for frames read and frames sent; types without a class of their
 * own (the sync frames 8, 9 and 10 among them) come as GenericMessage. Apart from the frame types
 * the codec keeps the factories a protocol2 Registry registers, in their own id space.
 */
public class DefaultCodec implements MessageFactory {
    /** The registered factories in order; the factories that need a context are given this list. */
    public final List<Registration> context = new ArrayList<>();

    public final void register(int id, byte group, byte kind, Supplier<?> factory) {
        // The factory ignores the context it is given and just calls the supplier.
        addRegistration(new Registration(id, group, kind, value -> factory.get()));
    }

    public final void addRegistration(Registration registration) {
        // Registrations with the same id are all kept, in the order added.
        context.add(registration);
    }

    public Outbound create(int type) {
        // Only the low byte of type is used, so 257 acts as 1. A message that is not an Outbound
        // throws ClassCastException.
        return (Outbound) createMessage((byte) type);
    }

    @Override
    public Message createMessage(byte type) {
        // Only types 1, 6, 7 and 17 have classes. Any other byte, negative ones included, gives a
        // GenericMessage carrying the type.
        switch (type) {
            case 1:
                return new SetMode();
            case 6:
                return new Hello();
            case 7:
                return new ModeStatus();
            case 17:
                return new Ping();
            default:
                return new GenericMessage(type);
        }
    }

    /**
     * A factory under its id with the group and kind bytes it answers to (group 0 when none).
     */
    public static final class Registration {
        private final int id;
        private final byte group;
        private final byte kind;
        private final Function<Object, ?> factory;

        public Registration(int id, byte kind, Function<Object, ?> factory) {
            // This form sets the group to 0.
            this(id, (byte) 0, kind, factory);
        }

        Registration(int id, byte group, byte kind, Function<Object, ?> factory) {
            this.id = id;
            this.group = group;
            this.kind = kind;
            this.factory = factory;
        }
    }
}
