package blob.model;

/**
 * The model a console type makes of its mixer.
 */
public class Model {
}
