/*
 * Loads, repairs and stores the mod's single CatConfig as pretty-printed JSON in the loader's
 * config directory. load reads the file if present, falls back to defaults when the file is absent
 * or fails to parse, normalizes the values, then always rewrites the file; get loads lazily on
 * first use. Writes go to a temporary sibling file, which is then moved over the target.
 */
package com.example.catretaliation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
        .getConfigDir()
        .resolve(CatRetaliation.MOD_ID + ".json");

    /**
     * Null until load runs; get triggers load on first access, and each later load replaces it.
     */
    private static CatConfig config;

    private ConfigManager() {
    }

    public static CatConfig get() {
        if (config == null) {
            load();
        }

        return config;
    }

    public static void load() {
        CatConfig loaded = null;

        if (Files.isRegularFile(CONFIG_PATH)) {
            try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                loaded = GSON.fromJson(reader, CatConfig.class);
            } catch (IOException | JsonParseException exception) {
                CatRetaliation.LOGGER.error("Could not read {}; defaults will be used", CONFIG_PATH, exception);
                backUpBrokenConfig();
            }
        }

        // An absent file, or JSON that parses to null, also yields defaults. Fields missing from
        // the JSON keep the initial values set in CatConfig.
        config = loaded != null ? loaded : new CatConfig();

        if (config.normalize()) {
            CatRetaliation.LOGGER.warn("Out-of-range values in {} were reset or clamped", CONFIG_PATH);
        }

        // Saving after every load writes clamped values and any missing fields back to disk. For a
        // broken file this overwrites it, which is why backUpBrokenConfig makes its copy first.
        save();
    }

    private static void backUpBrokenConfig() {
        Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".broken");

        try {
            Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException backupException) {
            CatRetaliation.LOGGER.warn("Could not back up invalid config to {}", backup, backupException);
        }
    }

    private static void save() {
        Path temporaryPath = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");

        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(
                temporaryPath,
                GSON.toJson(config),
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE
            );

            // The atomic move keeps readers from seeing a half-written file. Where the file system
            // lacks atomic moves, a plain replacing move is used instead.
            try {
                Files.move(
                    temporaryPath,
                    CONFIG_PATH,
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
                );
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporaryPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            CatRetaliation.LOGGER.error("Failed to save config to {}", CONFIG_PATH, exception);
            try {
                Files.deleteIfExists(temporaryPath);
            } catch (IOException ignored) {
                // A stale .tmp file is overwritten on the next save.
            }
        }
    }
}
