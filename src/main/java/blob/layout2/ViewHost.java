package blob.layout2;

/** What holds an editor canvas: the state the layout is edited in. */
public interface ViewHost
{
}
