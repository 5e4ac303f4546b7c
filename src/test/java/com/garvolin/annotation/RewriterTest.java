package com.garvolin.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RewriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nonnullAllChecksParametersAndLocalVariables() throws Throwable {
        Class<?> type = rewrite("public class T { @NonnullAll public static String join(String a, int n) {"
                + " String b = a.isEmpty() ? null : a; if (n > 0) { Object c = n > 1 ? null : b; } return b + n; }"
                + " public static String plain(String a) { return a; } }");
        assertEquals("x1", call(type, "join", "x", 1));
        assertNull(call(type, "plain", (Object) null));
        for (Object[] arguments : new Object[][] {{null, 0}, {"", 0}, {"x", 2}}) {
            assertThrows(NullPointerException.class, () -> call(type, "join", arguments));
        }
    }

    /** Rewrites the sources as files of package {@code p}, compiles the output and loads {@code p.T}. */
    private Class<?> rewrite(String... sources) throws Exception {
        Path in = folder.newFolder("in", "p").toPath().getParent(), out = folder.getRoot().toPath().resolve("out");
        for (int index = 0; index < sources.length; index++) {
            Files.writeString(in.resolve("p/" + (index == 0 ? "T" : "S" + index) + ".java"), "package p; import com.garvolin.annotation.assertion.*;"
                    + " import com.garvolin.annotation.feature.*; import java.util.*;\n" + sources[index]);
        }
        Rewriter.main(new String[] {in.toString(), out.toString()});
        List<String> arguments = new ArrayList<>(List.of("-cp", "target/classes", "-d", out.toString()));
        Files.walk(out).filter(path -> path.toString().endsWith(".java")).forEach(path -> arguments.add(path.toString()));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
        return new URLClassLoader(new URL[] {out.toUri().toURL()}).loadClass("p.T");
    }

    /** Calls the method of that name on the target, a class for a static method. */
    private static Object call(Object target, String name, Object... arguments) throws Throwable {
        Class<?> type = target instanceof Class<?> ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                try {
                    return method.invoke(target, arguments);
                } catch (InvocationTargetException exception) {
                    throw exception.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

}
