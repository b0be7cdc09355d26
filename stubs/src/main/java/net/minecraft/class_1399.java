// Stand-in for Minecraft's RevengeGoal.
package net.minecraft;

public class class_1399 extends class_1352 {
    private final class_1308 mob;

    public class_1399(class_1308 mob) {
        this.mob = mob;
    }

    @Override
    public boolean method_6264() {
        // Ignores how long ago the hit was, unlike Minecraft.
        return mob.method_6065() != null;
    }

    @Override
    public void method_6269() {
        mob.method_5980(mob.method_6065());
    }
}
