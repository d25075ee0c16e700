package app.common.base.data.model;

/** A stored data record (Room entities such as TVersion); they describe themselves in toString. */
public interface DataModel {
    String toString();
}
