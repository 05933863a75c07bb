/*
 * Provides configuration through one lazily created shared instance. Both getConfig overloads, one
 * keyed by package name and app version and one without arguments, hand their work to the native
 * JniLib1687659138.cL call and cast its result to a map.
 */
package com.ralmetra.base.config;

import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public class ConfigSourceImpl  implements ConfigSource {
  private  static ConfigSource instance = null;

  private ConfigSourceImpl(){}

  /**
   * The first caller creates the instance under the class lock. The second null check inside the
   * lock stops a thread that waited there from building a second one.
   */
  public static  ConfigSource getInstance(){
      if(instance == null){
          synchronized (ConfigSourceImpl.class){
              if(instance == null){
                  instance = new ConfigSourceImpl();
              }
          }
      }
      return instance;
  }

    @Override
    public Map<String, Object> getConfig(String packageName, String appVersion) {
        return (Map) JniLib1687659138.cL(this, packageName, appVersion, 9);
    }

    @Override
    public Map<String, Object> getConfig(){
        return (Map) JniLib1687659138.cL(this, 8);
    }

}
