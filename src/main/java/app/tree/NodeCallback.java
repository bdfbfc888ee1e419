package app.tree;

import org.jsoup.nodes.Node;

/**
 * Callbacks for a node walk. exit fires for a node only after all its children have been
 * processed.
 */
public interface NodeCallback {
  /**
   * A function that is executed whenever a node is entered.
   * 
   * @param node Node element which is being traversed
   */
  void enter(Node node, int indent);

  /**
   * A function that is executed when all the children of a node have been processed
   * 
   * @param node Node element which is being traversed
   */
  void exit(Node node, int indent);
}
