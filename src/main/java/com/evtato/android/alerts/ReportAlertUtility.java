/*
 * Turns an alert condition's list of clauses into one readable sentence made of field names,
 * operation labels and compared values, joined by each clause's relation. Six static maps, filled
 * once when the class loads, translate operation and summary-function codes into display labels.
 * Which map is consulted depends on the kind of clause and the data type of the matched field.
 * Fields are resolved by case-insensitive name against the field list of the report bean's first
 * grid. A clause whose field is not found still contributes its enclosure text but no description.
 */
package com.evtato.android.alerts;

import android.text.TextUtils;

import com.evtato.android.bean.xml.response.ARLAdhocCondition;
import com.evtato.android.bean.xml.response.ARLClause;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.FieldBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportAlertUtility {
    /**
     * Number labels are also reused for field-to-field comparisons, for top/bottom clauses and for
     * summarised CHAR or DATE clauses; its _AVG and IS_IN_ keys are built by concatenation in
     * getAlertCriteria.
     */
    private static final HashMap<String, String> numberFilterOperations = new HashMap<String, String>();
    private static final HashMap<String, String> numberSummaryFunctions = new HashMap<String, String>();
    private static final HashMap<String, String> charSummaryFunctions = new HashMap<String, String>();
    private static final HashMap<String, String> dateSummaryFunctions = new HashMap<String, String>();
    private static final HashMap<String, String> charFilterOperations = new HashMap<String, String>();
    private static final HashMap<String, String> dateFilterOperations = new HashMap<String, String>();

    static {
        // Runs once at class load, so all six maps are filled before getAlertCriteria can read
        // them.
        prepareNumberFilterOperations();
        prepareNumberSummaryFuntion();
        prepareCharSummaryFunction();
        prepareDateSummaryFuntion();
        prepareCharFilterOperation();
        prepareDateFilterOperations();
    }

    /**
     * Builds a readable description of the alert condition from its clauses.
     */
    public static String getAlertCriteria(ARLAdhocCondition clause, AdhocReportDefResponseBeanV2 bean) {

        String clauseString = "";
        StringBuilder clauseBuilder = new StringBuilder();
        // A null condition yields an empty string; a non-null one must carry a non-null clause
        // list.
        if (clause != null) {
            for (int i = 0; i < clause.arlClauses.clauses.size(); i++) {
                clauseString = "";
                ARLClause arlClause = clause.arlClauses.clauses.get(i);
                if (arlClause != null) {
                    // Every field lookup in this method uses only the first grid's field list, so
                    // bean needs at least one grid.
                    FieldBean field = getField(bean.gridBeanList.get(0).getFieldBeanList(),
                            arlClause.fieldName);
                    // The clause level is upper-cased for comparison, while firstValueClause.level
                    // below is compared exactly as stored.
                    String level = arlClause.level.toUpperCase();
                    String connectingLogic = "";
                    if (field != null) {
                        String displayValue, summaryFunction, displayOperation, valueConnectors = "";
                        // An empty operation with an extended function is a ranking clause:
                        // extendedFunction "TOP" builds the key "IS_IN_TOP" and the label "Is In
                        // Top".
                        if (arlClause.operation.equals("")
                                && !arlClause.extendedFunction.equals("")) {
                            displayOperation = numberFilterOperations
                                    .get("IS_IN_" + arlClause.extendedFunction);
                            summaryFunction = numberSummaryFunctions
                                    .get(arlClause.summaryFunction);

                        } else if (Boolean.parseBoolean(arlClause.useField)) {

                            // A useField of "true" in any case means the value side is another
                            // field; an AVG at PARENT level picks the _AVG variant, so
                            // GREATER_THAN becomes "Above Avg".
                            if (arlClause.firstValueClause.summaryFunction.equals("AVG")
                                    && arlClause.firstValueClause.level.equals("PARENT")) {
                                displayOperation = numberFilterOperations
                                        .get(arlClause.operation + "_AVG");
                            } else {
                                displayOperation = numberFilterOperations
                                        .get(arlClause.operation);
                            }
                            summaryFunction = numberSummaryFunctions
                                    .get(arlClause.summaryFunction);
                            // Label of the value-side field's summary function, used below to wrap
                            // that field's name at GROUP or REPORT level.
                            valueConnectors = numberSummaryFunctions
                                    .get(arlClause.firstValueClause.summaryFunction);

                        } else if (field.dataType.equals("NUMBER")) {
                            // Plain numeric comparison against literal values.
                            displayOperation = numberFilterOperations
                                    .get(arlClause.operation);
                            summaryFunction = numberSummaryFunctions
                                    .get(arlClause.summaryFunction);

                        } else if ((field.dataType.equals("CHAR") || field.dataType.equals("DATE")) && !arlClause.summaryFunction.equals("")) {
                            // A CHAR or DATE clause with a summary function compares the aggregate
                            // like a number, so it takes the number operation labels plus a
                            // type-specific function label.
                            displayOperation = numberFilterOperations
                                    .get(arlClause.operation);
                            if (field.dataType.equals("CHAR")) {
                                summaryFunction = charSummaryFunctions.get(arlClause.summaryFunction);
                            } else {
                                summaryFunction = dateSummaryFunctions.get(arlClause.summaryFunction);
                            }
                        } else if (field.dataType.equals("CHAR")) {
                            // Without a summary function, CHAR and DATE clauses use their own
                            // operation labels and no function prefix.
                            displayOperation = charFilterOperations
                                    .get(arlClause.operation);
                            summaryFunction = "";

                        } else if (field.dataType.equals("DATE")) {
                            displayOperation = dateFilterOperations
                                    .get(arlClause.operation);
                            summaryFunction = "";
                        } else {
                            // Any other data type gets empty labels, leaving just the field name
                            // and value.
                            displayOperation = "";
                            summaryFunction = "";
                        }

                        if (Boolean.parseBoolean(arlClause.useField)) {
                            // Unless the value side is a parent-level average, the shown value is
                            // the other field's display name; at GROUP level with value summary
                            // SUM and field Price it reads "Sum(Price)".
                            if (!arlClause.firstValueClause.summaryFunction.equals("AVG")
                                    || !arlClause.firstValueClause.level.equals("PARENT")) {
                                FieldBean field2 = getField(bean.gridBeanList.get(0).getFieldBeanList(),
                                        arlClause.firstValueClause.fieldName);
                                if (field2 != null)
                                    displayValue = field2.dispalyName;
                                else
                                    displayValue = "";
                                if (level.equals("GROUP") || level.equals("REPORT")) {
                                    displayValue = valueConnectors + "(" +
                                            displayValue + ")";
                                }
                                if (arlClause.operation.equals("BETWEEN")) {
                                    // The BETWEEN upper bound is looked up from secondValueClause,
                                    // the lower bound above from firstValueClause.
                                    FieldBean field3 = getField(bean.gridBeanList.get(0).getFieldBeanList(),
                                            arlClause.secondValueClause.fieldName);
                                    // If the second field is not found, only the lower bound is
                                    // shown.
                                    if (field3 != null) {
                                        if (level.equals("GROUP") || level.equals("REPORT"))
                                            displayValue += " and " + valueConnectors + "(" + field3.dispalyName + ")";
                                        else
                                            displayValue += " and " + field3.dispalyName;
                                    }
                                }

                            } else {
                                // For a parent-level average the literal values are shown instead
                                // of a field name.
                                displayValue = arlClause.firstValue;
                                String secondValue = arlClause.secondValue;
                                if (arlClause.operation.equals("BETWEEN")) {
                                    displayValue += " and " + secondValue;
                                }

                            }
                        } else {
                            // Literal comparison: BETWEEN with firstValue 10 and secondValue 20
                            // renders "10 and 20", while other operations show firstValue alone.
                            displayValue = arlClause.firstValue;
                            String secondValue = arlClause.secondValue;
                            if (arlClause.operation.equals("BETWEEN")) {
                                displayValue += " and " + secondValue;
                            }

                        }

                        // A clause with no relation is joined by " AND " unless it is the last; a
                        // given relation only gains a trailing space, so "OR" becomes "OR ".
                        connectingLogic = arlClause.relation;
                        if (connectingLogic.equals("")
                                && !(i + 1 >= clause.arlClauses.clauses.size()))
                            connectingLogic = " AND ";
                        else if (!connectingLogic.equals(""))
                            connectingLogic = connectingLogic + " ";

                        String dispalyName = field.dispalyName;
                        // Aggregated clauses render as function(field) at scope, for example
                        // "Sum(Amount) at Report Above 100"; a group scope is named after the
                        // grouping field, or left empty if that field is not found.
                        if ((level.equals("GROUP") || level.equals("REPORT")) && !arlClause.summaryFunction.equals("")) {
                            String groupName;
                            if (level.equals("GROUP")) {
                                FieldBean field1 = getField(bean.gridBeanList.get(0).getFieldBeanList(),
                                        arlClause.grpFieldName);
                                if (field1 != null) {
                                    groupName = "Group " + field1.dispalyName;
                                } else {
                                    groupName = "";
                                }
                            } else {
                                groupName = "Report";
                            }
                            clauseString = summaryFunction + "(" + dispalyName + ") at " + groupName + " "
                                    + displayOperation + " " + displayValue;
                        } else {
                            // Non-aggregated clauses render as field name, operation label and
                            // value separated by spaces.
                            clauseString = dispalyName + " " + displayOperation + " " + displayValue;
                        }
                    } else {
                        // An unmatched field contributes no description and no connector, yet its
                        // enclosures are still appended below, so bracketing stays balanced.
                        connectingLogic = "";
                        clauseString = "";
                    }
                    // Each clause is appended as start enclosure, description, a space, end
                    // enclosure and connector, so the clauses' own enclosure text brackets the
                    // sentence directly.
                    clauseBuilder.append(arlClause.startEnclosure);
                    clauseBuilder.append(clauseString);
                    clauseBuilder.append(" ");
                    clauseBuilder.append(arlClause.endEnclosure);
                    clauseBuilder.append(connectingLogic);
                }

            }
        }

        return clauseBuilder.toString();
    }

    /**
     * Returns the first non-null field whose name equals fieldName ignoring case, or null when the
     * name is null or empty or nothing matches; list itself must not be null.
     */
    private static FieldBean getField(ArrayList<FieldBean> list, String fieldName) {
        if (TextUtils.isEmpty(fieldName))
            return null;
        for (int i = 0; i < list.size(); i++) {
            FieldBean bean = list.get(i);
            if (bean != null && bean.name.toUpperCase().equals(fieldName.toUpperCase())) {
                return list.get(i);
            }
        }
        return null;
    }


    /**
     * Method to prepare date related filter operation
     */
    private static void prepareDateFilterOperations() {

        // Keys are the operation codes stored in a clause's operation; values are the labels
        // placed after the field name for DATE clauses without a summary function.
        dateFilterOperations.put("BETWEEN", "Between");
        dateFilterOperations.put("CURRENT", "in this");
        dateFilterOperations.put("EQUAL_TO", "Is");
        dateFilterOperations.put("GREATER_THAN", "Above");
        dateFilterOperations.put("GREATER_THAN_EQUAL_TO", "At Least");
        dateFilterOperations.put("ISNOTNULL", "Is Not Blank");
        dateFilterOperations.put("ISNULL", "Is Blank");
        dateFilterOperations.put("LAST", "is in Last");
        dateFilterOperations.put("LESS_THAN", "Below");
        dateFilterOperations.put("LESS_THAN_EQUAL_TO", "At Most");
        dateFilterOperations.put("NEXT", "is in next");
        dateFilterOperations.put("NOT_EQUAL_TO", "Is Not");

        dateFilterOperations.put("length", "0");
    }


    /**
     * Labels for CHAR clauses without a summary function; the plain codes carry a "(Match Case)"
     * label, while the IGNORECASE codes get the shorter one.
     */
    private static void prepareCharFilterOperation() {
        charFilterOperations.put("CONTAINS", "Contains (Match Case)");
        charFilterOperations.put("CONTAINSIGNORECASE", "Contains");
        charFilterOperations.put("ENDSWITHIGNORECASE", "Ends with");
        charFilterOperations.put("ENDS_WITH", "Ends with (Match Case) ");
        charFilterOperations.put("EQUALSIGNORECASE", "Is");
        charFilterOperations.put("EQUAL_TO", "Is (Match Case) ");
        charFilterOperations.put("INLIST", "In List");
        charFilterOperations.put("ISNOTNULL", "Is Not Blank");
        charFilterOperations.put("ISNULL", "Is Blank");
        charFilterOperations.put("NOTINLIST", "Not In List");
        charFilterOperations.put("NOT_EQUAL_TO", "Is Not");
        charFilterOperations.put("STARTSWITHIGNORECASE", "Starts with");
        charFilterOperations.put("STARTS_WITH", "Starts with (Match Case) ");
        charFilterOperations.put("length", "0");
    }


    /**
     * Function labels for summarised DATE fields; only count, distinct count, max and min are
     * mapped, so any other code looks up null.
     */
    private static void prepareDateSummaryFuntion() {
        dateSummaryFunctions.put("COUNT", "Count");
        dateSummaryFunctions.put("DISTCOUNT", "DistCount");
        dateSummaryFunctions.put("MAX", "Max");
        dateSummaryFunctions.put("MIN", "Min");
        dateSummaryFunctions.put("length", "0");
    }


    /**
     * Only COUNT and DISTCOUNT are mapped for summarised CHAR fields.
     */
    private static void prepareCharSummaryFunction() {
        charSummaryFunctions.put("COUNT", "Count");
        charSummaryFunctions.put("DISTCOUNT", "DistCount");
    }


    /**
     * Labels for numeric aggregates, also used for the value-side function in field comparisons
     * and for ranking clauses.
     */
    private static void prepareNumberSummaryFuntion() {
        numberSummaryFunctions.put("AVG", "Avg");
        numberSummaryFunctions.put("COUNT", "Count");
        numberSummaryFunctions.put("DISTAVG", "DistAvg");
        numberSummaryFunctions.put("DISTCOUNT", "DistCount");
        numberSummaryFunctions.put("DISTPOPSTDDEVIATION", "DistPopStdDeviation");
        numberSummaryFunctions.put("DISTPOPVARIANCE", "DistPopVariance");
        numberSummaryFunctions.put("DISTSTDDEVIATION", "DistStdDeviation");
        numberSummaryFunctions.put("DISTSUM", "DistSum");
        numberSummaryFunctions.put("DISTVARIANCE", "DistVariance");
        numberSummaryFunctions.put("MAX", "Max");
        numberSummaryFunctions.put("MIN", "Min");
        numberSummaryFunctions.put("POPSTDDEVIATION", "PopStdDeviation");
        numberSummaryFunctions.put("POPVARIANCE", "PopVariance");
        numberSummaryFunctions.put("STDDEVIATION", "StdDeviation");
        numberSummaryFunctions.put("SUM", "Sum");
        numberSummaryFunctions.put("VARIANCE", "Variance");
    }


    /**
     * Includes the _AVG and IS_IN_ keys that getAlertCriteria builds by adding a suffix to a
     * clause's operation or a prefix to its extended function.
     */
    private static void prepareNumberFilterOperations() {


        numberFilterOperations.put("BETWEEN", "Between");
        numberFilterOperations.put("EQUAL_TO", "Is");
        numberFilterOperations.put("GREATER_THAN", "Above");
        numberFilterOperations.put("GREATER_THAN_AVG", "Above Avg");
        numberFilterOperations.put("GREATER_THAN_EQUAL_TO", "At Least");
        numberFilterOperations.put("ISNOTNULL", "Is Not Blank");
        numberFilterOperations.put("ISNULL", "Is Blank");
        numberFilterOperations.put("IS_IN_BOTTOM", "Is In Bottom");
        numberFilterOperations.put("IS_IN_TOP", "Is In Top");
        numberFilterOperations.put("LESS_THAN", "Below");
        numberFilterOperations.put("LESS_THAN_AVG", "Below Avg");
        numberFilterOperations.put("LESS_THAN_EQUAL_TO", "At Most");
        numberFilterOperations.put("NOT_EQUAL_TO", "Is Not");
    }
}
