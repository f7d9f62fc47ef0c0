/*
 * Keeps one shared DialogFTP in a static field and creates it on first use, passing the given
 * ArchivView as both of its first two arguments. OpenFTP makes it visible and then calls SetFTP
 * with empty strings and zero.
 */
package FTP;

import Archiv.ArchivView;

public class FileFTP
{
    public static DialogFTP dialogFTP = null;

    //*********************************************************************
    //              СОЗДАТЬ ДИАЛОГ
    //*********************************************************************
    public static void CreateFTP(ArchivView main)
    {
        // Later calls reuse the existing dialog, even when given a different ArchivView.
        if (dialogFTP == null)
        {
            dialogFTP = new DialogFTP(main, main, false);
        }
    }

    //*********************************************************************
    //              ПОКАЗАТЬ
    //*********************************************************************
    public static void OpenFTP(ArchivView main)
    {
        CreateFTP(main);
        dialogFTP.setVisible(true);
        dialogFTP.SetFTP("", 0, "", "");

    }

}
