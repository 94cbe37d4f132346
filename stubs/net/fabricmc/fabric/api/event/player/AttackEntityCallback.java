// Stand-in for the Fabric API attack callback; hand and hit result are not used by the mod.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = new Event<>();

    class_1269 interact(class_1657 player, class_1937 world, Object hand, class_1297 entity, Object hitResult);
}
