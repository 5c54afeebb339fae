/*
 * Contract for an effect that acts on a given DrawingScope.
 */
package compose.util;

public interface EffectHandle {
    void dispatch(drawing.DrawingScope scope);
}
