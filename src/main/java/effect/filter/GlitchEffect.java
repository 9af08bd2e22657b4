package effect.filter;

import b.a.a.b.c_2;

/**
 * Base of the glitch effects: a filter of the pipeline whose onStart and onDraw the effect overrides.
 */
public abstract class GlitchEffect extends c_2 {
}
