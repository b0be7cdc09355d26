// Stand-in for Minecraft's CatEntity.
package net.minecraft;

public class class_1451 extends class_1308 {
    private boolean tamed;

    public class_1451(class_1937 world) {
        super(world, 0.7F);
    }

    @Override
    protected void method_5959() {
        // Only a class_1338 at 4, while Minecraft's cat adds many more goals.
        field_6201.method_6277(4, new class_1338());
    }

    public boolean method_6181() {
        return tamed;
    }

    public void method_6173(boolean tamed) {
        this.tamed = tamed;
    }
}
