package effect.filter;

import b.a.a.b.c_2;

public abstract class GlitchEffect extends c_2 {
}
