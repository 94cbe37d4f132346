/*
 * Keeps the player's elo, kill count and death count in a pretty-printed Gson JSON file in the
 * Fabric config directory. load() reads the file once at startup, and save() rewrites the whole
 * file after every change.
 */
package evtetro.elotiers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class EloStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File FILE = FabricLoader.getInstance().getConfigDir().resolve("elotiers.json").toFile();

    /**
     * These defaults are used for a fresh file or an unreadable one; 1000 elo is the lower bound
     * of the GOLD tier in RankSystem.
     */
    public int elo = 1000;
    public int kills = 0;
    public int deaths = 0;

    public static EloStorage load() {
        if (FILE.exists()) {
            try (FileReader reader = new FileReader(FILE)) {
                EloStorage data = GSON.fromJson(reader, EloStorage.class);
                if (data != null) return data;
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                // Unreadable or malformed: start from defaults but keep the file, not save them over it.
                return new EloStorage();
            }
        }
        // This is reached when the file is missing or parses to null, as an empty file does, and
        // the defaults are then written out.
        EloStorage newData = new EloStorage();
        newData.save();
        return newData;
    }

    public void save() {
        try (FileWriter writer = new FileWriter(FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
