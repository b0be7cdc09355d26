/*
 * A target goal for class_1451 that refuses to start when method_6181 is true or the world's
 * method_8407 is class_1267.field_5801; otherwise it defers to the parent's start check. On start
 * it runs the parent's start logic, then gives each nearby living cat whose method_6181 is false
 * this cat's method_6065 entity as a target.
 */
package com.example.catretaliation;

import net.minecraft.class_1267;
import net.minecraft.class_1309;
import net.minecraft.class_1399;
import net.minecraft.class_1451;

public final class CatRevengeGoal extends class_1399 {
    private final class_1451 cat;

    public CatRevengeGoal(class_1451 cat) {
        super(cat);
        this.cat = cat;
    }

    @Override
    public boolean method_6264() {
        // The goal's own checks come first, so the parent's check runs only for cats that pass
        // them.
        return !cat.method_6181()
            && cat.method_73183().method_8407() != class_1267.field_5801
            && super.method_6264();
    }

    @Override
    public void method_6269() {
        super.method_6269();
        spreadRevengeToNearbyCats();
    }

    private void spreadRevengeToNearbyCats() {
        class_1309 attacker = cat.method_6065();
        CatConfig config = ConfigManager.get();

        if (attacker == null || !attacker.method_5805() || !config.alertNearbyCats || config.retaliationRadius <= 0.0D) {
            return;
        }

        cat.method_73183().method_8390(
            class_1451.class,
            cat.method_5829().method_1014(config.retaliationRadius),
            other -> other != cat && other.method_5805() && !other.method_6181()
        ).forEach(other -> other.method_5980(attacker));
    }
}
