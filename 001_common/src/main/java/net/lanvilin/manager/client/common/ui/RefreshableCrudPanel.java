package net.lanvilin.manager.client.common.ui;

/**
 * Panneau CRUD dont la liste peut être actualisée.
 */
public interface RefreshableCrudPanel {

 /**
  * Implementations reload the list that the panel shows.
  */
 void refreshList();
}
