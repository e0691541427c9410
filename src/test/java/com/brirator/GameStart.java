package com.brirator;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start (not one of the tests): launches the app as its manifest declares it and
 * plays the game's calls from the file named by -Dcalls, one JSON array a line.
 * mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=FILE
 */
@RunWith(GameRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        Player player = new Player().open();
        String file = System.getProperty("calls");
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                player.play(line.trim());
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }
}
