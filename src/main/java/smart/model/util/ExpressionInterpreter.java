/*
 * Wraps a BeanShell Interpreter whose namespace is preloaded with the default imports and the
 * topology and filter model packages, so scripts can name those classes directly. Callers bind
 * objects either under chosen names with setVariable or under generated names with createVariable.
 * They then run script text through evaluate against that same namespace.
 */
package smart.model.util;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * Wraps a BeanShell interpreter
 *   
 */
public class ExpressionInterpreter {
	private static final String VARIABLE_PREFIX = "var_exp_int";
	
	private Interpreter interpreter;
	private int variableCounter;
	
	public ExpressionInterpreter() throws EvalError {
		interpreter = new Interpreter();
		variableCounter = 0;		
		
		importDefaultPackages();
		importPackage("smart.model.topology");
		importPackage("smart.model.filter");
	}

	public Interpreter getInterpreter() {
		return interpreter;
	}

	public void importDefaultPackages() {
		interpreter.getNameSpace().loadDefaultImports();
	}
	
	public void importPackage(String packageName) throws EvalError {
		interpreter.getNameSpace().importPackage(packageName);
	}

	public void importClass(String className) throws EvalError {
		interpreter.getNameSpace().importClass(className);
	}

	public Object evaluate(String expression) throws EvalError {
		return interpreter.eval(expression);
	}
	
	public void setVariable(String name, Object value) throws EvalError {
		interpreter.set(name, value);
	}
	
	public String createVariable(Object value) throws EvalError {
		// Names are the prefix plus a per-instance counter, such as var_exp_int0 and then
		// var_exp_int1. The counter only advances after the set succeeds, so a failed set reuses
		// the same name.
		String name = VARIABLE_PREFIX + variableCounter;
		setVariable(name, value);
		
		variableCounter++;
		
		return name;
	}
}
