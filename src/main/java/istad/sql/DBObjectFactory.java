package istad.sql;

/**
 * Makes the row a table adds; null adds none.
 */
public interface DBObjectFactory
{
    public DBObject newDBObject(Object v);
}
