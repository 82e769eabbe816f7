package annotation.actions;

/**
 * A record of the metadata store, known by the id its store gives it.
 */
public interface Entity {

    int getId();

    void setId(int id);
}
