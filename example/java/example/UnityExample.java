package example;

import com.xf.bridge.message.UnityMessage;
import com.xf.guaji.AppTestCase;
import com.xf.guaji.MainActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Starts the game's launcher Activity under Robolectric, with the server stand-in up, and plays
 * Unity's part: each line of the file named by -Dunity.calls is a UnityMessage call, "Name" or
 * "Name argument" (two arguments are split at the first space). Lines starting with # are skipped.
 * As on a device where the user allowed them, the permissions the manifest asks for are granted,
 * and the float button service is bound (AppTestCase.startGame).
 */
public class UnityExample extends AppTestCase {

    @Test
    public void play() throws Exception {
        System.out.println("== start: " + MainActivity.class.getName());
        startGame();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split(" ", 2);
            Method method = Arrays.stream(UnityMessage.class.getMethods())
                    .filter(m -> m.getName().equals(parts[0])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no UnityMessage." + parts[0]));
            Object[] args = method.getParameterCount() == 0 ? new Object[0]
                    : method.getParameterCount() == 1 ? new Object[]{parts[1]} : parts[1].split(" ", 2);
            System.out.println("== Unity calls UnityMessage." + line.trim());
            Object result = method.invoke(null, args);
            System.out.println("== returns: " + result);
            settle();
        }
    }
}
