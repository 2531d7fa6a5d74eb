package ingen.oasis.o2o;

/**
 * A document exchanged between order systems ("o2o"), read from its XML by
 * Routines.getDocumentFactory().
 */
public interface IDocument
{
}
