/*
 * Registers two server damage hooks at startup, after loading the config. After a class_1451 takes
 * real damage from a living attacker, that cat, and others nearby when enabled, are handed the
 * attacker via method_5980. Before damage from such a cat reaches a class_1657, the hit is
 * cancelled and replaced by one of the configured attackDamage, optionally followed by particles.
 * A thread-local flag marks the replacement call so the same hook lets it pass.
 */
package com.example.catretaliation;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1451;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CatRetaliation implements ModInitializer {
    public static final String MOD_ID = "catretaliation";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set only around the replacement damage call and removed in finally, so an exception in that
     * call cannot leave later hits on this thread skipping the replacement.
     */
    private static final ThreadLocal<Boolean> APPLYING_CAT_DAMAGE = ThreadLocal.withInitial(() -> false);

    @Override
    public void onInitialize() {
        ConfigManager.load();

        // Retaliation is triggered only after a hit on a wild cat actually dealt damage.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            // Skips cats whose method_6181 is true, blocked hits, and hits whose final damageTaken
            // is zero or less.
            if (!(entity instanceof class_1451 cat) || cat.method_6181() || blocked || damageTaken <= 0.0F) {
                return;
            }

            if (!(cat.method_73183() instanceof class_3218 world) || world.method_8407() == class_1267.field_5801) {
                return;
            }

            if (!(source.method_5529() instanceof class_1309 attacker) || !attacker.method_5805()) {
                return;
            }

            makeCatsRetaliate(cat, attacker, world);
        });

        // Replaces a wild cat's damage to a player with the configured amount. The APPLYING_CAT_DAMAGE
        // guard lets our own damage call through while preventing recursion.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(this::replaceWildCatDamage);

        LOGGER.info("Cat Retaliation 1.3.0 initialized for Minecraft 1.21.11");
    }

    private static void makeCatsRetaliate(class_1451 cat, class_1309 attacker, class_3218 world) {
        cat.method_5980(attacker);

        CatConfig config = ConfigManager.get();
        // With alerts off or a radius of 0, only the cat that was hit gets the attacker.
        if (!config.alertNearbyCats || config.retaliationRadius <= 0.0D) {
            return;
        }

        // Alert the other wild cats within the configured radius.
        world.method_8390(
            class_1451.class,
            cat.method_5829().method_1014(config.retaliationRadius),
            other -> other != cat && other.method_5805() && !other.method_6181()
        ).forEach(other -> other.method_5980(attacker));
    }

    private boolean replaceWildCatDamage(class_1309 entity, class_1282 source, float originalAmount) {
        // Returning true leaves the original damage untouched.
        if (APPLYING_CAT_DAMAGE.get() || !(entity instanceof class_1657 player)) {
            return true;
        }

        if (!(source.method_5529() instanceof class_1451 cat) || cat.method_6181()) {
            return true;
        }

        if (!(player.method_73183() instanceof class_3218 world)) {
            return true;
        }

        CatConfig config = ConfigManager.get();
        APPLYING_CAT_DAMAGE.set(true);
        boolean damageApplied;
        try {
            damageApplied = player.method_64397(world, source, config.attackDamage);
        } finally {
            APPLYING_CAT_DAMAGE.remove();
        }

        // Particles are shown only when the replacement damage was applied; the original hit is cancelled either way.
        if (damageApplied && config.showHitParticles) {
            spawnHitParticles(player, world, config);
        }

        // This is always false at this point, so originalAmount is never dealt. For example, a hit
        // of 3.0 is dropped and the player takes config.attackDamage, 2.0 by default.
        return false;
    }

    private static void spawnHitParticles(class_1657 player, class_3218 world, CatConfig config) {
        double x = player.method_23317();
        // Particles start at 0.7 of method_17682 above method_23318; with a value of 1.8 that is
        // 1.26 higher.
        double y = player.method_23318() + (player.method_17682() * 0.7D);
        double z = player.method_23321();

        // A draw below scratchChance picks the first particle pair. At 0.50, a draw of 0.3 takes
        // the first branch and a draw of 0.7 takes the second.
        if (player.method_59922().method_43057() < config.scratchChance) {
            world.method_65096(new class_2390(0xCC2200, 1.2F), x, y, z, 8, 0.3D, 0.3D, 0.3D, 0.05D);
            world.method_65096(class_2398.field_11205, x, y, z, 5, 0.2D, 0.2D, 0.2D, 0.1D);
        } else {
            world.method_65096(new class_2390(0x880000, 1.5F), x, y, z, 12, 0.25D, 0.2D, 0.25D, 0.02D);
            world.method_65096(class_2398.field_11209, x, y, z, 3, 0.1D, 0.1D, 0.1D, 0.1D);
        }
    }
}
