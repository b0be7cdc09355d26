// Stand-in for Minecraft's LivingEntity.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private float health = 20.0F;
    private class_1309 attacker;

    public class_1309(class_1937 world, float height) {
        super(world, height);
    }

    public float method_6032() {
        return health;
    }

    public boolean method_5805() {
        return health > 0.0F;
    }

    public class_1309 method_6065() {
        return attacker;
    }

    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }

        // The full amount always lands, with no armor, invulnerability frames or death handling as
        // in Minecraft.
        health = Math.max(0.0F, health - amount);
        if (source.method_5529() instanceof class_1309 living) {
            attacker = living;
        }

        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        return true;
    }
}
