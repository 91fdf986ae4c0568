/*
 * Registers message, command and payload factories on a DefaultCodec and supplies the spec, layout
 * table and label table that subclasses can swap. registerFactories binds each factory either to
 * an id and a byte pair through register, or to an id and one byte through a Registration.
 * createSpec is called partway through. Only FieldPathMessage and BlockCommand take their bytes
 * from the spec, so overriding it changes just those two registrations.
 */
package blob.protocol2;

import blob.codec.DefaultCodec;
import blob.commands.BlockCommand;
import blob.commands.BranchCommand;
import blob.commands.DestructorCommand;
import blob.commands.EnumCommand;
import blob.commands.FrameCommand;
import blob.commands.IdentityCommand;
import blob.commands.InsertCommand;
import blob.commands.InsertIntoCommand;
import blob.commands.InterfaceCommand;
import blob.commands.MemberCommand;
import blob.commands.TemplateCommand;
import blob.commands.TupleCommand;
import blob.commands.VisitorCommand;
import blob.levels.MultiLevelPropertyInt;
import blob.message.ActionMessage;
import blob.message.FieldPathMessage;
import blob.message.LoopMessage;
import blob.message.OccurrenceMessage;
import blob.message.OpusList;
import blob.message.OpusMapping;
import blob.payload.LaneCopyIn;
import blob.payload.LaneCopyOut;
import blob.payload.LaneLoad;
import blob.payload.LaneStore;
import blob.payload.PointerPayload;
import blob.payload.ProgramPayload;

public class Registry
{
	/**
	 * Some factories are bound under more than one id: OpusList under 0 and 1, OpusMapping under
	 * 50 and 2, MemberCommand under 14 and 55, and LoopMessage with the same arguments under 18,
	 * 19 and 20. With the default Spec (index 8, kind 6), BlockCommand goes under bytes 8 and 6
	 * and FieldPathMessage under 8 and 4. The OccurrenceMessage factory reads codec.context each
	 * time it builds a message, not at registration.
	 */
	public final void registerFactories(DefaultCodec codec) { codec.register(0, (byte)34, (byte)0, OpusList::new); codec.register(1, (byte)34, (byte)2, OpusList::new); codec.register(50, (byte)34, (byte)3, OpusMapping::new); codec.register(2, (byte)34, (byte)1, OpusMapping::new); codec.register(3, (byte)38, (byte)13, MultiLevelPropertyInt::new); codec.register(53, (byte)12, (byte)3, IdentityCommand::new); codec.register(51, (byte)12, (byte)4, TupleCommand::new); codec.register(52, (byte)12, (byte)5, BranchCommand::new); Spec spec=this.createSpec(); codec.register(8, (byte)spec.index, (byte)4, FieldPathMessage::new); codec.register(17, (byte)spec.index, spec.getKind(), BlockCommand::new); codec.register(18, (byte)23, (byte)23, ()->new LoopMessage(22, 16)); codec.register(19, (byte)23, (byte)21, ()->new LoopMessage(22, 16)); codec.register(20, (byte)23, (byte)25, ()->new LoopMessage(22, 16)); codec.register(54, (byte)23, (byte)26, InterfaceCommand::new); codec.register(21, (byte)23, (byte)9, ActionMessage::new); codec.register(14, (byte)21, (byte)1, MemberCommand::new); codec.register(55, (byte)21, (byte)6, MemberCommand::new); codec.register(10, (byte)33, (byte)37, VisitorCommand::new); codec.register(11, (byte)33, (byte)26, EnumCommand::new); codec.register(13, (byte)33, (byte)9, TemplateCommand::new); codec.register(56, (byte)15, (byte)22, DestructorCommand::new); codec.register(114, (byte)33, (byte)28, InsertCommand::new); codec.register(115, (byte)33, (byte)30, InsertIntoCommand::new); codec.addRegistration(new DefaultCodec.Registration(18, (byte)3, LaneCopyIn::new)); codec.addRegistration(new DefaultCodec.Registration(19, (byte)4, LaneCopyOut::new)); codec.addRegistration(new DefaultCodec.Registration(22, (byte)17, LaneLoad::new)); codec.addRegistration(new DefaultCodec.Registration(23, (byte)18, LaneStore::new)); codec.addRegistration(new DefaultCodec.Registration(4, (byte)7, lit->new OccurrenceMessage<>(lit, codec.context))); codec.addRegistration(new DefaultCodec.Registration(3, (byte)11, FrameCommand::new)); codec.addRegistration(new DefaultCodec.Registration(7, (byte)21, PointerPayload::new)); codec.addRegistration(new DefaultCodec.Registration(16, (byte)22, ProgramPayload::new)); }
	/**
	 * AltRegistry returns AltSpec here, which keeps index 8 but reports kind 2, moving
	 * BlockCommand to bytes 8 and 2.
	 */
	protected Spec createSpec() { return new Spec(); }
	/**
	 * Base index 19 here; AltRegistry uses 20.
	 */
	public IndexedTable createLayout() { return new IndexedTable(19); }
	public LabelTable createLabelTable() { return new LabelTable(); }
}
