/*
 * Contract for creating an EffectHandle from an interaction source within composition.
 */
package compose.util;

public interface EffectFactory {
    EffectHandle createEffect(interaction.InteractionTracker interactionSource, runtime.ComposerContext composer, int changed);
}
