package net.midanex.sdk.event;

/**
 * Callback set on a call to switch the annotation mode between standalone and driven by the
 * remote console.
 */
public interface AnnotationTypeCommand {
    void standalone();

    void driven();
}
