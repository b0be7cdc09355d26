/*
 * Drives cat retaliation end to end: each test places a player and two cats at the origin of a
 * fresh world, deals damage with method_64397 in either direction, sometimes ticks a cat, and then
 * checks targets, health, goals, particles or the config file. The listeners read
 * ConfigManager.get() when damage happens, so tests set its fields before acting. The config file
 * on disk is shared by every test and is deleted and loaded again after each one.
 */
package com.example.catretaliation;

import static org.junit.jupiter.api.Assertions.*;

import com.example.catretaliation.mixin.MobEntityAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Runs with the launcher agent: the mixins are applied and CatRetaliation.onInitialize has run.
class CatRetaliationTest {
    private static final Path CONFIG = Path.of("config", "catretaliation.json");

    private final class_3218 world = new class_3218();
    private final class_1657 player = new class_1657(world);
    private final class_1451 cat = new class_1451(world);
    /**
     * All entities start at the origin, so nearbyCat's box overlaps the hit cat's and falls inside
     * any alert search.
     */
    private final class_1451 nearbyCat = new class_1451(world);

    @AfterEach
    void restoreDefaultConfig() throws Exception {
        // Files.delete throws when the file is absent, so every test must end with the config file
        // present.
        Files.delete(CONFIG);
        ConfigManager.load();
    }

    @Test
    void startWritesTheDefaultConfigAndRegistersTheHandlers() throws Exception {
        assertTrue(Files.readString(CONFIG).contains("\"attackDamage\": 2.0"));
        assertFalse(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(player, new class_1282(cat), 5.0F));
    }

    @Test
    void hurtWildCatAndWildCatsInTheRadiusTargetTheAttacker() {
        class_1451 farCat = new class_1451(world);
        // Its box spans x 10.7 to 11.3, and a box around the hit cat grown by r reaches 0.3 + r,
        // so farCat stays out while r is at most 10.4.
        farCat.method_5814(11.0D, 0.0D, 0.0D);
        hitCat();

        assertSame(player, cat.method_5968());
        assertSame(player, nearbyCat.method_5968());
        assertNull(farCat.method_5968());
    }

    @Test
    void noOtherCatIsAlertedWhenAlertingIsOff() {
        ConfigManager.get().alertNearbyCats = false;
        hitCat();

        assertSame(player, cat.method_5968());
        assertNull(nearbyCat.method_5968());
    }

    @Test
    void wildCatScratchDealsConfiguredDamageWithTheParticlesThatScratchChanceChooses() {
        ConfigManager.get().scratchChance = 1.0F;
        // With the scratch replaced, the vanilla 6.0 is refused and method_64397 returns false.
        assertFalse(scratch());
        ConfigManager.get().scratchChance = 0.0F;
        scratch();
        ConfigManager.get().showHitParticles = false;
        scratch();

        // Three scratches at the default attackDamage of 2.0 give 20 - 3 * 2.0 = 14, so none of
        // the 6.0 lands.
        assertEquals(14.0F, player.method_6032());
        // There are two entries per scratch, in order: chance 1.0 first, then chance 0.0, and the
        // third scratch adds none with particles off.
        assertEquals(List.of("8 class_2390[color=13378048, scale=1.2]", "5 field_11205", "12 class_2390[color=8912896, scale=1.5]", "3 field_11209"), world.particles);
    }

    @Test
    void tamedCatNeitherRetaliatesNorHasItsScratchReplaced() {
        cat.method_6173(true);
        hitCat();
        // Ticking runs the target goals too, so the revenge goal must also stay idle for a tamed
        // cat.
        cat.method_5773();

        assertNull(cat.method_5968());
        assertTrue(scratch());
        assertEquals(14.0F, player.method_6032());
    }

    @Test
    void nothingRetaliatesInAPeacefulWorld() {
        world.difficulty = class_1267.field_5801;
        hitCat();
        cat.method_5773();

        assertNull(cat.method_5968());
    }

    @Test
    void catDropsItsFleeGoalsForPounceMeleeAndRevengeGoals() {
        MobEntityAccessor accessor = (MobEntityAccessor) cat;

        // The class_1338 the cat adds at 4 is gone, and order is insertion order, so class_1359
        // must be added before class_1366.
        assertEquals(List.of("class_1359 2", "class_1366 3"), goals(accessor.catretaliation$getGoalSelector()));
        assertEquals(List.of("CatRevengeGoal 1"), goals(accessor.catretaliation$getTargetSelector()));
    }

    @Test
    void revengeGoalTargetsTheAttackerAndAlertsNearbyCats() {
        hitCat();
        // Clearing both targets leaves only the attacker recorded by the hit, so the tick alone
        // must restore them through the revenge goal.
        cat.method_5980(null);
        nearbyCat.method_5980(null);
        cat.method_5773();

        assertSame(player, cat.method_5968());
        assertSame(player, nearbyCat.method_5968());
    }

    @Test
    void outOfRangeConfigValuesAreClampedAndWrittenBack() throws Exception {
        Files.writeString(CONFIG, "{\"attackDamage\": 5000, \"chaseSpeed\": NaN}");
        ConfigManager.load();

        assertEquals(1.5D, ConfigManager.get().chaseSpeed);
        assertTrue(Files.readString(CONFIG).contains("\"attackDamage\": 1024.0"));
    }

    @Test
    void unreadableConfigIsKeptAsBrokenAndDefaultsAreUsed() throws Exception {
        Files.writeString(CONFIG, "{not json");
        ConfigManager.load();

        assertEquals("{not json", Files.readString(Path.of("config", "catretaliation.json.broken")));
        assertEquals(2.0F, ConfigManager.get().attackDamage);
    }

    private void hitCat() {
        cat.method_64397(world, new class_1282(player), 1.0F);
    }

    private boolean scratch() {
        return player.method_64397(world, new class_1282(cat), 6.0F);
    }

    /**
     * Renders each entry as simple class name and priority, such as "class_1359 2", in the
     * selector's insertion order.
     */
    private static List<String> goals(class_1355 selector) {
        return selector.goals.entrySet().stream()
            .map(goal -> goal.getKey().getClass().getSimpleName() + " " + goal.getValue())
            .toList();
    }
}
