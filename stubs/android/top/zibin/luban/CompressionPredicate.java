// Stand-in for Luban's CompressionPredicate (top.zibin.luban), written for this project.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
