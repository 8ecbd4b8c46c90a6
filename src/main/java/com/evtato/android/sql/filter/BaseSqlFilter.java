package com.evtato.android.sql.filter;

/**
 * Subclasses build a selection string with ? placeholders and a matching argument array, so the
 * two must stay in step.
 */
public abstract class BaseSqlFilter {
		
		/*
		 * fetch a valid SQL filter statement 
		 * with dynamic argument to give parsable
		 * sql statement
		 */
		public abstract String getFilterString();
		
		/* 
		 * this will provide the argument string
		 * for the getFilterString() function so that
		 * we can perform a sql query with a safe
		 * method of sql argument mapping in place
		 * of filter string
		 */
		
		public abstract String[] getFilterArgumnent();
		
		public abstract void updateFilter();
}
