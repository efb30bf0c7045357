package net.valreren.betterbastions.gen;

/**
 * Deterministic hashing and value noise: every seed, roll and texture of a bastion comes from here.
 */
public final class Noise {
    private Noise() {}

    /** 64-bit avalanche hash (the SplitMix64 finaliser). */
    public static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static long hash(long seed, int x, int y, int z, int salt) {
        return mix(seed ^ mix(x * 0x9E3779B97F4A7C15L + y * 0xC2B2AE3D27D4EB4FL + z * 0x165667B19E3779F9L + salt * 0x27D4EB2F165667C5L));
    }

    /** Uniform in [0,1), one value per cell. */
    public static double rand(long seed, int x, int y, int z, int salt) {
        return (hash(seed, x, y, z, salt) >>> 11) * 0x1.0p-53;
    }

    /** Value noise in [0,1], smoothly interpolated between lattice points {@code scale} blocks apart. */
    public static double smooth(long seed, int x, int y, int z, double scale, int salt) {
        double fx = x / scale, fy = y / scale, fz = z / scale;
        int ix = (int) Math.floor(fx), iy = (int) Math.floor(fy), iz = (int) Math.floor(fz);
        double tx = fade(fx - ix), ty = fade(fy - iy), tz = fade(fz - iz);
        double v = 0;
        for (int c = 0; c < 8; c++) {
            int dx = c & 1, dy = (c >> 1) & 1, dz = c >> 2;
            v += rand(seed, ix + dx, iy + dy, iz + dz, salt)
                    * (dx == 1 ? tx : 1 - tx) * (dy == 1 ? ty : 1 - ty) * (dz == 1 ? tz : 1 - tz);
        }
        return v;
    }

    private static double fade(double t) {
        return t * t * (3 - 2 * t);
    }

    /** Three octaves of {@link #smooth}, each half the scale and half the weight, normalised to [0,1]. */
    public static double fbm(long seed, int x, int y, int z, double scale, int salt) {
        double sum = 0, weight = 0, amp = 1;
        for (int octave = 0; octave < 3; octave++, amp /= 2, scale /= 2) {
            sum += amp * smooth(seed, x, y, z, Math.max(scale, 1), salt + octave);
            weight += amp;
        }
        return sum / weight;
    }
}
