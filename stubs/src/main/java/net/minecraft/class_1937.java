// Stand-in for Minecraft's World.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    public class_1267 difficulty = class_1267.field_5802;

    public class_1267 method_8407() {
        return difficulty;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream()
            .filter(type::isInstance)
            .map(type::cast)
            .filter(entity -> entity.method_5829().method_994(box) && predicate.test(entity))
            .toList();
    }
}
