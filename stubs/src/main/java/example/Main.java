// The example: plays the game's part with the stand-ins; run it with the launcher agent (see README).
package example;

import net.minecraft.*;

public class Main {
    public static void main(String[] args) {
        class_3218 world = new class_3218();
        class_1657 player = new class_1657(world);
        class_1451 cat = new class_1451(world);
        class_1451 nearbyCat = new class_1451(world);

        cat.method_64397(world, new class_1282(player), 1.0F);
        player.method_64397(world, new class_1282(cat), 6.0F);

        System.out.println("The player hit a wild cat, which scratched back for 6.0");
        System.out.println("hit cat targets the player: " + (cat.method_5968() == player));
        System.out.println("nearby cat targets the player: " + (nearbyCat.method_5968() == player));
        System.out.println("player health: " + player.method_6032() + " of 20.0, particles: " + world.particles);
    }
}
