package blob.module;

/**
 * The connection panel a console type's connection may be created for.
 */
public interface PanelModule {
}
