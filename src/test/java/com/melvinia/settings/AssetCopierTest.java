package com.melvinia.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.AssetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Copies the app's scene asset folder, which holds fish.obj and water.txt, with AssetCopier into
 * temporary folders and compares each copy byte for byte with its asset. The three cases are a
 * destination that must be created, one that already exists and holds a file, and one that cannot
 * be created.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetCopierTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    private byte[] asset(String name) throws IOException {
        try (InputStream in = assets.open("scene/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void everyFileOfTheAssetFolderIsCopiedIntoANewFolder() throws IOException {
        // Neither data nor scene exists yet, so the copier has to create both levels.
        File dest = new File(temp.getRoot(), "data/scene");
        AssetCopier.copyAssetDir(assets, "scene", dest.getPath());
        assertEquals(2, dest.list().length);
        assertArrayEquals(asset("fish.obj"), Files.readAllBytes(new File(dest, "fish.obj").toPath()));
        assertArrayEquals(asset("water.txt"), Files.readAllBytes(new File(dest, "water.txt").toPath()));
    }

    @Test
    public void anExistingFolderKeepsItsFilesAndGetsTheMissingOnes() throws IOException {
        File dest = temp.newFolder("scene");
        // A file already present under an asset's name is left as it was; only water.txt is added.
        Files.write(new File(dest, "fish.obj").toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        AssetCopier.copyAssetDir(assets, "scene", dest.getPath());
        assertEquals("mine", new String(Files.readAllBytes(new File(dest, "fish.obj").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(asset("water.txt"), Files.readAllBytes(new File(dest, "water.txt").toPath()));
    }

    @Test
    public void aDestinationThatCannotBeCreatedGetsNothing() throws IOException {
        // A plain file as the parent makes the destination impossible to create; the copy must
        // create nothing and leave the file empty.
        File blocker = temp.newFile("blocker");
        AssetCopier.copyAssetDir(assets, "scene", new File(blocker, "scene").getPath());
        assertFalse(new File(blocker, "scene").exists());
        assertEquals(0, blocker.length());
    }
}
