package com.Zaltero.Mobile.Util.Provider;

import java.util.List;

/**
 * CRUD over one table, driven by a parameter object of type E.
 */
public abstract class FaProvider<E> {

    /**
     * 
     * # Function description:Modify the insert DB operation interface
     * 
     * @param param
     *        Contains the information that need to be inserted into the DB
     * @return void
     */
    protected abstract void insert( E param );

    /**
     * 
     * # Function description:Modify the update DB operation interface
     * 
     * @param editInfo
     *        Contains the information that need to be modify in the DB
     * @return void
     */
    protected abstract void update( E editInfo );

    /**
     * 
     * # Function description:Modify the delete DB operation interface
     * 
     * @param param
     *        Contains the information that need to be deleted in the DB
     * @return void
     */
    protected abstract void delete( E param );

    /**
     * 
     * # Function description:Modify the query DB operation interface
     * 
     * @param searchInfo
     *        Contains the information that need to be queryed in the DB
     * @return the matching records
     */
    protected abstract List< ? > select( E searchInfo );
    
    
    /**
     * Doubles single quotes so the value can sit inside a '...' SQL literal; e.g. O'Neil becomes
     * O''Neil. Null input throws.
     */
    protected String formatString(String obtainStr)
    {
        return obtainStr.replace("'", "''");
    }
}
