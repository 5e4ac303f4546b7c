/*
 * Checks the rewriter end to end. Each test passes source texts to a helper that writes them as
 * T0.java, T1.java and so on into package folder p of a temporary source tree, runs main on it,
 * and compares the rewritten T0.java after collapsing its whitespace. Extra sources supply other
 * types, such as a superclass.
 */
package com.garvolin.annotation;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class RewriterTest {

    /**
     * Gives each test its own folder, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nonnullAllChecksParametersAndLocalVariables() throws Exception {
        // The primitive count gets no check, the unannotated keep is left alone, and the check for
        // part follows its declaration inside the nested block.
        assertEquals("import static java.util.Objects.requireNonNull; class T { void take(String text, int count) {"
                + " requireNonNull(text); { Object part = text; requireNonNull(part); } } void keep(String text) { } }",
                rewrite("class T { @NonnullAll void take(String text, int count) { { Object part = text; } } void keep(String text) { } }"));
    }

    @Test
    public void accessibleAddsAccessorsThatCopyMutableArguments() throws Exception {
        // With get NONE no getter appears, and the unqualified PACKAGE_PRIVATE gives a setter
        // without a modifier; kept stays protected without accessors.
        assertEquals("class T { private List<String> list; protected int kept; void setList(List<String> list) { this.list = list == null"
                + " ? null : new java.util.ArrayList<>(list); } }", rewrite("class T { @Accessible(get = Access.NONE, set = PACKAGE_PRIVATE)"
                + " public List<String> list; @Accessible protected int kept; }"));
    }

    @Test
    public void voMakesTheClassAndItsInstanceFieldsFinal() throws Exception {
        // The static field stays assignable, and the enum's field becomes final while the enum
        // itself does not.
        assertEquals("final class T { static int count; final int value = 1; } enum E { A; final int level = 1; }",
                rewrite("@VO class T { static int count; int value = 1; } @VO enum E { A; int level = 1; }"));
    }

    @Test
    public void dtoGivesItsValuesToTheFields() throws Exception {
        // The package-private field turns private, gets a public getter by default, and becomes
        // final because no setter exists.
        assertEquals("final class T { private final int size = 1; public int getSize() { return size; } }",
                rewrite("@DTO(set = Access.NONE) class T { int size = 1; }"));
    }

    @Test
    public void equatableComparesTheFieldsWithTheSuperclassOnes() throws Exception {
        // U lives in T1; its private hidden field is left out, its protected shared field comes
        // before own, and the enum only loses its annotation.
        assertTrue(rewrite("@Equatable class T extends U { private int[] own; } @Equatable enum E { A }", "@Equatable class U {"
                + " protected int shared; private int hidden; }").endsWith("return java.util.Objects.deepEquals(this.shared, other.shared)"
                + " && java.util.Objects.deepEquals(this.own, other.own); } public int hashCode() { return java.util.Arrays.deepHashCode("
                + "new Object[] { shared, own }); } } enum E { A }"));
    }

    @Test
    public void stringableWritesJson() throws Exception {
        // The int goes in bare, the String is quoted with a null check, and the Stringable nested
        // type goes in bare.
        assertTrue(rewrite("@Stringable class T { int shared; String text; N nested; @Stringable static class N { } }")
                .contains("(this.shared); sb.append(\",\"); sb.append(\"\\\"text\\\":\")"
                + ".append(this.text == null ? \"null\" : \"\\\"\" + this.text + \"\\\"\"); sb.append(\",\"); sb.append(\"\\\"nested\\\":\")"
                + ".append(this.nested); sb.append(\"}\");"));
    }

    private String rewrite(String... sources) throws Exception {
        // in is the package folder in/p, so main receives its parent and writes out/p/T0.java.
        Path in = folder.newFolder("in", "p").toPath(), out = folder.getRoot().toPath().resolve("out");
        for (int index = 0; index < sources.length; index++) {
            Files.writeString(in.resolve("T" + index + ".java"), sources[index]);
        }
        Rewriter.main(new String[] {in.getParent().toString(), out.toString()});
        // Collapsing whitespace makes the comparison independent of the printer's layout.
        return Files.readString(out.resolve("p/T0.java")).replaceAll("\\s+", " ").trim();
    }

}
