package blob.cli;

/**
 * The command line asked for something that ends the program before it starts, such as the help
 * text.
 */
public final class ExitRequestedException extends Exception
{
}
