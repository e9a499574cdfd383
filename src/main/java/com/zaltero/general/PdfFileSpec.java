package com.zaltero.general;

public class PdfFileSpec
{
    /**
    Create a pdf file specification object
    \param[in] h_document file specification's object hanlder
    \return file specification
    */
    public static native ObjectRef createFileSpec(ObjectRef h_document);

    /**
    Get file stream from pdf file's specification embed file.
    \param[in] h_file_spec file specification object
    \return file stream on success. null otherwise.
    */
    public static native FileRead getFileSpecEmbeddedFile(ObjectRef h_file_spec);

    /**
    Set pdf file specification's embed file.
    \param[in] h_file_spec file specification which the embed file set to
    \param[in] h_file_stream file stream which set to file specification's embed file
    \param[in] file_name filename of the file stream. for example: "fff.jpg"
    */
    public static native void setFileSpecEmbeddedFile(ObjectRef h_file_spec, ObjectRef h_file_stream, String file_name);
}
