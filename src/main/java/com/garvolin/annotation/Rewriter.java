package com.garvolin.annotation;

import com.github.javaparser.ParserConfiguration.LanguageLevel;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.Statement;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Rewrites a folder of Java sources as their annotations say, into another folder.
 * <p>
 * Each annotation that is processed is removed from the output; all else stays.
 */
public class Rewriter {

    /**
     * Rewrites every {@code .java} file under {@code <source dir>}
     * to the same relative path under {@code <output dir>}.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: Rewriter <source dir> <output dir>");
            System.exit(1);
        }
        StaticJavaParser.getParserConfiguration().setLanguageLevel(LanguageLevel.JAVA_17);
        Path source = Path.of(args[0]);
        Map<Path, CompilationUnit> units = new LinkedHashMap<>();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : paths.filter(path -> path.toString().endsWith(".java")).toList()) {
                units.put(source.relativize(path), StaticJavaParser.parse(path));
            }
        }
        Rewriter rewriter = new Rewriter();
        units.values().forEach(rewriter::rewriteFields);
        for (Map.Entry<Path, CompilationUnit> entry : units.entrySet()) {
            Path target = Path.of(args[1]).resolve(entry.getKey());
            Files.createDirectories(target.getParent());
            Files.writeString(target, entry.getValue().toString());
        }
    }

    private void rewriteFields(CompilationUnit unit) {
        for (MethodDeclaration method : unit.findAll(MethodDeclaration.class)) {
            if (take(method, "NonnullAll").isPresent() && method.getBody().isPresent()) {
                unit.addImport("java.util.Objects.requireNonNull", true, false);
                BlockStmt body = method.getBody().get();
                for (BlockStmt block : body.findAll(BlockStmt.class)) {
                    NodeList<Statement> statements = block.getStatements();
                    for (int index = 0; index < statements.size(); index++) {
                        List<VariableDeclarator> variables = statements.get(index).toExpressionStmt()
                                .flatMap(statement -> statement.getExpression().toVariableDeclarationExpr())
                                .map(VariableDeclarationExpr::getVariables).orElse(new NodeList<>());
                        for (VariableDeclarator variable : variables) {
                            if (variable.getInitializer().isPresent() && !variable.getType().isPrimitiveType()) {
                                statements.add(++index, requireNonNull(variable.getNameAsString()));
                            }
                        }
                    }
                }
                int index = 0;
                for (Parameter parameter : method.getParameters()) {
                    if (!parameter.getType().isPrimitiveType()) {
                        body.getStatements().add(index++, requireNonNull(parameter.getNameAsString()));
                    }
                }
            }
        }
    }

    private static Statement requireNonNull(String name) {
        return StaticJavaParser.parseStatement("requireNonNull(" + name + ");");
    }

    private static Optional<AnnotationExpr> take(NodeWithAnnotations<?> node, String name) {
        Optional<AnnotationExpr> annotation = find(node, name);
        annotation.ifPresent(AnnotationExpr::remove);
        return annotation;
    }

    private static Optional<AnnotationExpr> find(NodeWithAnnotations<?> node, String name) {
        return node.getAnnotations().stream()
                .filter(annotation -> annotation.getName().getIdentifier().equals(name)).findFirst();
    }

}
