/*
 * Parses every Java source under one folder, rewrites the trees as marker annotations ask, removes
 * those annotations and saves the result under a second folder. A first pass over all units
 * handles NonnullAll, Accessible, DTO and VO and records every type by simple name. A second pass
 * adds equals, hashCode and toString, using those records. Generated members are written as source
 * text and parsed back into the tree.
 */
package com.garvolin.annotation;

import static com.github.javaparser.utils.Utils.capitalize;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.*;
import com.github.javaparser.ast.body.*;
import com.github.javaparser.ast.expr.*;
import com.github.javaparser.ast.nodeTypes.*;
import com.github.javaparser.ast.stmt.*;
import com.github.javaparser.utils.SourceRoot;
import java.io.IOException;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.*;

/**
 * Rewrites a folder of Java sources into another folder as their annotations say, and removes those annotations.
 */
public class Rewriter {

    /**
     * Filled in the first pass and read in the second; a later type with the same simple name
     * replaces an earlier one.
     */
    private final Map<String, TypeDeclaration<?>> types = new HashMap<>();

    /** Rewrites every {@code .java} file under {@code <source dir>} to the same path under {@code <output dir>}. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: Rewriter <source dir> <output dir>");
            System.exit(1);
        }
        SourceRoot root = new SourceRoot(Path.of(args[0]));
        root.tryToParse();
        Rewriter rewriter = new Rewriter();
        // Every unit finishes the first pass before any starts the second, so that lookups can
        // find types declared in any file.
        root.getCompilationUnits().forEach(rewriter::rewriteDeclarations);
        root.getCompilationUnits().forEach(unit -> unit.findAll(TypeDeclaration.class).forEach(rewriter::addMethods));
        root.saveAll(Path.of(args[1]));
    }

    private void rewriteDeclarations(CompilationUnit unit) {
        for (MethodDeclaration method : unit.findAll(MethodDeclaration.class)) {
            if (take(method, "NonnullAll") != null && method.getBody().isPresent()) {
                unit.addImport("java.util.Objects.requireNonNull", true, false);
                for (VariableDeclarator variable : method.getBody().get().findAll(VariableDeclarator.class)) {
                    // Only initialized, non-primitive local declarations standing as statements
                    // directly in a block qualify, so for-loop variables get no check; each check
                    // goes right after its declaration.
                    if (variable.getParentNode().get().getParentNode().get() instanceof ExpressionStmt statement
                            && statement.getParentNode().get() instanceof BlockStmt block
                            && variable.getInitializer().isPresent() && !variable.getType().isPrimitiveType()) {
                        block.getStatements().addAfter(requireNonNull(variable.getNameAsString()), statement);
                    }
                }
                // Added last but at index 0, so parameter checks precede all local ones; primitive
                // parameters get none.
                method.getBody().get().getStatements().addAll(0, method.getParameters().stream().filter(parameter -> !parameter.getType()
                        .isPrimitiveType()).map(parameter -> requireNonNull(parameter.getNameAsString())).toList());
            }
        }
        for (TypeDeclaration<?> type : unit.findAll(TypeDeclaration.class)) {
            types.put(type.getNameAsString(), type);
            Map<String, String> dto = take(type, "DTO");
            for (FieldDeclaration field : type.getFields()) {
                Map<String, String> accessible = take(field, "Accessible");
                // An Accessible annotation on the field wins; otherwise instance fields take the
                // type's DTO values and static fields none.
                Map<String, String> values = accessible != null ? accessible : field.isStatic() ? null : dto;
                // Private and protected fields keep their access and get no accessors, though
                // their annotation is still removed.
                if (values != null && !field.isPrivate() && !field.isProtected()) {
                    field.removeModifier(Modifier.Keyword.PUBLIC).getModifiers().addFirst(Modifier.privateModifier());
                    field.getVariables().forEach(variable -> addAccessors(type, variable, values));
                }
            }
            // take runs first, so VO is removed even when DTO is present; only class or interface
            // declarations become final.
            if (take(type, "VO") != null || dto != null) {
                type.setModifier(Modifier.Keyword.FINAL, type.isClassOrInterfaceDeclaration());
                // Follows the field loop so that fields with a setter, generated or handwritten,
                // stay assignable; only each field's first variable is checked.
                type.getFields().stream().filter(field -> !field.isStatic() && type.getMethodsByName("set"
                        + capitalize(field.getVariable(0).getNameAsString())).isEmpty()).forEach(field -> field.setFinal(true));
            }
        }
    }

    private static Statement requireNonNull(String name) {
        return StaticJavaParser.parseStatement("requireNonNull(" + name + ");");
    }

    private static void addAccessors(TypeDeclaration<?> type, VariableDeclarator variable, Map<String, String> values) {
        String name = variable.getNameAsString(), raw = variable.getTypeAsString().replaceAll("<.*", "");
        // For List<String>, raw is List and collection is ArrayList, so the setter stores new
        // java.util.ArrayList<>(list); Map gives LinkedHashMap, Date and arrays are cloned with a
        // cast, and any other type is stored as given.
        String collection = raw.replaceAll("^(List|Collection)$", "ArrayList").replaceAll("^(Set|Map)$", "LinkedHash$1");
        String copy = raw.matches("Date|.*]") ? "(" + variable.getType() + ") " + name + ".clone()"
                : collection.matches("(Array|Linked|LinkedHash|Hash|Tree)(List|Set|Map)") ? "new java.util." + collection + "<>(" + name + ")" : null;
        addMethod(type, values.get("get"), variable.getType() + " get" + capitalize(name) + "() { return " + name + "; }");
        // Getters never copy; setters copy unless makeDefensiveCopy is false, and keep a null
        // argument as null.
        addMethod(type, values.get("set"), "void set" + capitalize(name) + "(" + variable.getType() + " " + name + ") { this." + name
                + " = " + (copy == null || "false".equals(values.get("makeDefensiveCopy")) ? name : name + " == null ? null : " + copy) + "; }");
    }

    private void addMethods(TypeDeclaration<?> type) {
        // Both annotations are removed here, even from enums, which get no equals or hashCode.
        Map<String, String> equatable = take(type, "Equatable"), stringable = take(type, "Stringable");
        String name = type.getNameAsString();
        if (equatable != null && !type.isEnumDeclaration()) {
            List<String> fields = fields(type, equatable, "Equatable", "equals").map(VariableDeclarator::getNameAsString).toList();
            // Objects.deepEquals compares array fields by content; with no fields, any two
            // instances are equal.
            addMethod(type, null, "boolean equals(Object obj) { if (this == obj) return true; if (null == obj) return false;"
                    + " if (!(obj instanceof " + name + ")) return false; " + name + " other = (" + name + ") obj; return "
                    + (fields.isEmpty() ? "true" : fields.stream().map(field -> "java.util.Objects.deepEquals(this." + field
                    + ", other." + field + ")").collect(Collectors.joining(" && "))) + "; }");
            addMethod(type, null, "int hashCode() { return java.util.Arrays.deepHashCode(new Object[] {" + String.join(", ", fields) + "}); }");
        }
        if (stringable != null) {
            // Produces {"a":1,"b":"x"}: each field appends its quoted name, a colon and its json
            // value, with commas appended between fields.
            addMethod(type, null, "String toString() { StringBuilder sb = new StringBuilder(); sb.append(\"{\"); "
                    + fields(type, stringable, "Stringable", "toString").map(field -> "sb.append(\"\\\"" + field.getNameAsString()
                    + "\\\":\").append(" + json(field) + ");").collect(Collectors.joining(" sb.append(\",\"); "))
                    + " sb.append(\"}\"); return sb.toString(); }");
        }
    }

    private Stream<VariableDeclarator> fields(TypeDeclaration<?> type, Map<String, String> values, String annotation, String method) {
        // The first extended type, found by simple name among the parsed types, or null if there
        // is none or it is not found.
        TypeDeclaration<?> superclass = type.toClassOrInterfaceDeclaration().flatMap(found -> found.getExtendedTypes().getFirst())
                .map(extended -> types.get(extended.getNameAsString())).orElse(null);
        // Superclass fields count only if the superclass still has the annotation or already has
        // the method, which holds whichever of the two types was processed first; only one
        // superclass level is searched.
        boolean evaluated = !"false".equals(values.get("evaluateSuperclass")) && provides(superclass, annotation, method);
        return Stream.concat(evaluated ? superclass.getFields().stream().filter(field -> !field.isPrivate()) : Stream.empty(),
                type.getFields().stream()).filter(field -> !field.isStatic()).flatMap(field -> field.getVariables().stream());
    }

    private String json(VariableDeclarator field) {
        String name = "this." + field.getNameAsString(), type = field.getTypeAsString();
        // Numbers, booleans and types providing Stringable go in bare; others are quoted, with a
        // null written unquoted. A String text gives this.text == null ? "null" : "\"" + this.text
        // + "\"", a char skips the null test, and generic types are never found in the map.
        return type.matches("byte|short|int|long|float|double|boolean") || provides(types.get(type), "Stringable", "toString") ? name
                : (type.equals("char") ? "" : name + " == null ? \"null\" : ") + "\"\\\"\" + " + name + " + \"\\\"\"";
    }

    private static boolean provides(TypeDeclaration<?> type, String annotation, String method) {
        return type != null && (type.isAnnotationPresent(annotation) || !type.getMethodsByName(method).isEmpty());
    }

    private static void addMethod(TypeDeclaration<?> type, String access, String method) {
        // NONE adds nothing, PACKAGE_PRIVATE adds no modifier, and anything else, a missing value
        // included, adds public.
        if (!"NONE".equals(access)) {
            type.addMember(StaticJavaParser.parseMethodDeclaration(("PACKAGE_PRIVATE".equals(access) ? "" : "public ") + method));
        }
    }

    /** Removes the annotation and gives its values by name, or null where it is absent. */
    private static Map<String, String> take(NodeWithAnnotations<?> node, String name) {
        Optional<AnnotationExpr> annotation = node.getAnnotationByName(name);
        annotation.ifPresent(Node::remove);
        // A marker annotation gives an empty map, not null; each value keeps only the text after
        // its last dot, so Access.NONE becomes NONE.
        return annotation.map(found -> found.findAll(MemberValuePair.class).stream().collect(Collectors.toMap(
                MemberValuePair::getNameAsString, pair -> pair.getValue().toString().replaceAll(".*\\.", "")))).orElse(null);
    }

}
