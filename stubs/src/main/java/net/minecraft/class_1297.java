// Stand-in for Minecraft's Entity.
package net.minecraft;

public class class_1297 {
    private final class_1937 world;
    private final float height;
    private final class_5819 random = new class_5819();
    private double x;
    private double y;
    private double z;

    public class_1297(class_1937 world, float height) {
        this.world = world;
        this.height = height;
        // The entity registers itself on construction, while in Minecraft an entity joins the
        // world only when spawned.
        world.entities.add(this);
    }

    public class_1937 method_73183() {
        return world;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_17682() {
        return height;
    }

    public class_238 method_5829() {
        return new class_238(x - 0.3D, y, z - 0.3D, x + 0.3D, y + height, z + 0.3D);
    }

    public class_5819 method_59922() {
        return random;
    }
}
