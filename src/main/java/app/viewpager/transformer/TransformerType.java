/*
 * Names each animation BasePageTransformer.create can build, one transformer class per constant.
 */
package app.viewpager.transformer;

/**
 * A PageViewer animations type.
 *
 */
public enum TransformerType {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    Fade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom
}
