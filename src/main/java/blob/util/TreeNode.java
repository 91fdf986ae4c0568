/*
 * Mutable tree where each node holds a value and an ordered child list; both add methods return
 * the parent for chaining, and the lookups walk down from the node they are called on.
 */
package blob.util;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode<T> {

  public T value;
  public List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

  public TreeNode() {
  }

  public TreeNode(T value) {
    this.value = value;
  }

  /**
   * Wraps the value in a new leaf and returns this parent, not the new child.
   */
  public final TreeNode<T> addChild(T child) {
    TreeNode<T> childNode = new TreeNode<T>(child);
    this.children.add(childNode);
    return this;
  }

  public final TreeNode<T> addChildNode(TreeNode<T> child) {
    this.children.add(child);
    return this;
  }

  public final boolean hasChildren() {
    if (children.isEmpty()) return false;
    return true;
  }

  /**
   * Follows the last child at each level; a node without children returns itself.
   */
  public final TreeNode<T> getLastLeaf() {
    TreeNode<T> n = this;
    while (!n.children.isEmpty()) {
      n = n.children.get(n.children.size()-1);
    }
    return n;
  }

  public final TreeNode<T> getDeepestNode() {
    return findDeepest(0).first;
  }

  /**
   * Returns the deepest leaf with its depth relative to the start: a root with a leaf A and a
   * child B holding C yields C at depth 2.
   */
  private Pair<TreeNode<T>, Integer> findDeepest(int depth) {

    if (this.children.isEmpty()) {
      return new Pair<>(this, depth);
    }

    // on equal depth the first child found wins
    Pair<TreeNode<T>, Integer> deepest = null;
    for (TreeNode<T> child : this.children) {
      Pair<TreeNode<T>, Integer> childDepth = child.findDeepest(depth + 1);

      if (deepest == null || childDepth.second > deepest.second) {
        deepest = childDepth;
      }
    }
    return deepest;
  }

}
