/*
 * Empty marker interface that the text and video segment nodes implement.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription;

public interface ContentDescriptor
{
}
