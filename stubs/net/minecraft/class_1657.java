// Stand-in for the game's player: shown messages are printed, one a line.
package net.minecraft;

public class class_1657 extends class_1297 {
    private final String name;
    /** Hurt timer: above 0 for the ticks after a hit taken. */
    public volatile int field_6235;

    public class_1657(String name) {
        this.name = name;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
