package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS object, named getBridgeName(), whose methods (registerMethod) hand their call to the
 * native side through prompt() as a {@link JsCallMessage}:
 * {"method":name,"types":[typeof each argument],"args":[each argument as text]}.
 */
public abstract class AbstractJsBridge {

    private final List<String> methods = new ArrayList<>();

    protected abstract String getBridgeName();

    protected abstract void registerEvents();

    protected void registerMethod(String method) {
        if (!methods.contains(method)) {
            methods.add(method);
        }
    }

    /** The "javascript:" URL that defines the bridge object in a page. */
    public String buildScript() {
        registerEvents();
        String name = getBridgeName();
        StringBuilder script = new StringBuilder("javascript:(function(){if(window.")
                .append(name).append(")return;var bridge={};");
        for (String method : methods) {
            script.append("bridge.").append(method)
                    .append("=function(){var t=[],a=[];for(var i=0;i<arguments.length;i++){")
                    .append("t.push(typeof arguments[i]);a.push(String(arguments[i]));}")
                    .append("return prompt(JSON.stringify({method:'").append(method)
                    .append("',types:t,args:a}));};");
        }
        script.append("window.").append(name).append("=bridge;})()");
        return script.toString();
    }
}
