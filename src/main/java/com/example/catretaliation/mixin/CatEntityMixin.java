package com.example.catretaliation.mixin;

import com.example.catretaliation.CatConfig;
import com.example.catretaliation.CatRevengeGoal;
import com.example.catretaliation.ConfigManager;

import net.minecraft.class_1338;
import net.minecraft.class_1355;
import net.minecraft.class_1359;
import net.minecraft.class_1366;
import net.minecraft.class_1451;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1451.class)
public abstract class CatEntityMixin {
    // Adds the attack and revenge goals after the vanilla goals are registered.
    @Inject(
        method = "method_5959",
        at = @At("TAIL")
    )
    private void catretaliation$initGoals(CallbackInfo callbackInfo) {
        // Cast through Object because the mixin class is unrelated to class_1451 at compile time.
        class_1451 cat = (class_1451) (Object) this;
        MobEntityAccessor accessor = (MobEntityAccessor) this;
        class_1355 goalSelector = accessor.catretaliation$getGoalSelector();
        class_1355 targetSelector = accessor.catretaliation$getTargetSelector();
        CatConfig config = ConfigManager.get();

        // Drop the vanilla flee goals so the cat can fight back.
        goalSelector.method_35113(goal -> goal instanceof class_1338);

        // Pouncing is disabled when the configured velocity is zero.
        if (config.pounceVelocity > 0.0F) {
            // The config is read once, when the goals are built. Changed values only affect cats
            // whose goals are built afterwards.
            goalSelector.method_6277(2, new class_1359(cat, config.pounceVelocity));
        }
        goalSelector.method_6277(3, new class_1366(cat, config.chaseSpeed, true));
        // Registered at priority 1, ahead of the goal-selector entries at 2 and 3.
        targetSelector.method_6277(1, new CatRevengeGoal(cat));
    }
}
