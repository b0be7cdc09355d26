/*
 * Holds the mod's tunable values with their defaults and brings them into range after loading.
 * normalize replaces each non-finite numeric field with its default, clamps finite ones to fixed
 * bounds, and reports whether any field changed; the two boolean flags are left as they are.
 */
package com.example.catretaliation;

public final class CatConfig {
    public float attackDamage = 2.0F;
    public float scratchChance = 0.50F;
    public double retaliationRadius = 10.0D;
    public float pounceVelocity = 0.4F;
    public double chaseSpeed = 1.5D;
    public boolean alertNearbyCats = true;
    public boolean showHitParticles = true;

    /**
     * Returns true if any numeric field was altered, which ConfigManager uses to log a warning.
     * Every resolved value is computed before any field is written. Example: attackDamage 5000
     * becomes 1024 and NaN becomes 2.0, and either one gives true.
     */
    boolean normalize() {
        float resolvedAttackDamage = clampFinite(attackDamage, 0.0F, 1024.0F, 2.0F);
        float resolvedScratchChance = clampFinite(scratchChance, 0.0F, 1.0F, 0.50F);
        double resolvedRetaliationRadius = clampFinite(retaliationRadius, 0.0D, 64.0D, 10.0D);
        float resolvedPounceVelocity = clampFinite(pounceVelocity, 0.0F, 2.0F, 0.4F);
        double resolvedChaseSpeed = clampFinite(chaseSpeed, 0.1D, 4.0D, 1.5D);

        boolean changed = Float.compare(attackDamage, resolvedAttackDamage) != 0
            || Float.compare(scratchChance, resolvedScratchChance) != 0
            || Double.compare(retaliationRadius, resolvedRetaliationRadius) != 0
            || Float.compare(pounceVelocity, resolvedPounceVelocity) != 0
            || Double.compare(chaseSpeed, resolvedChaseSpeed) != 0;

        attackDamage = resolvedAttackDamage;
        scratchChance = resolvedScratchChance;
        retaliationRadius = resolvedRetaliationRadius;
        pounceVelocity = resolvedPounceVelocity;
        chaseSpeed = resolvedChaseSpeed;
        return changed;
    }

    private static float clampFinite(float value, float min, float max, float fallback) {
        if (!Float.isFinite(value)) {
            return fallback;
        }

        // The inner min caps the value at max and the outer max raises it to min: 1.7 with bounds
        // 0 and 1 gives 1.0.
        return Math.max(min, Math.min(max, value));
    }

    private static double clampFinite(double value, double min, double max, double fallback) {
        if (!Double.isFinite(value)) {
            return fallback;
        }

        return Math.max(min, Math.min(max, value));
    }
}
