/*
 * Lists the particle animation styles, with a wrap-around successor and a lenient parser that
 * falls back to SPIRAL.
 */
package msp.com;

import java.util.Locale;

public enum ParticleAnimationType {
    SPIRAL,
    RING,
    WAVE;

    public ParticleAnimationType next() {
        // WAVE has ordinal 2, so (2 + 1) % 3 = 0 wraps back to SPIRAL.
        return values()[(ordinal() + 1) % values().length];
    }

    public static ParticleAnimationType fromName(String name) {
        if (name == null) {
            return SPIRAL;
        }
        try {
            return ParticleAnimationType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return SPIRAL;
        }
    }
}
