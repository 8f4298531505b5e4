/*
 * Serves a single search endpoint at /users that hands the bound search parameters to LogicUser
 * and returns its SearchResultsRest.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.setup.LogicUser;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.user.UserSearchParamsRest;
import com.dortevia.rest.data.user.UserSearchRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/users")
public class ControllerUser extends RestModule
{
  private final LogicUser logicUser;
  
  @Autowired
  public ControllerUser(LogicUser logicUser)
  {
    this.logicUser = logicUser;
  }
  
  /**
   * Query parameters fill params. When a body is sent, only its custom field list is copied onto
   * params before the search, and a missing body leaves params as bound.
   */
  @GetMapping("")
  public SearchResultsRest<UserSearchRest> getUserList(UserSearchParamsRest params,
                                                       @RequestBody(required = false) UserSearchParamsRest body) throws FBRestException
  {
    if (body != null) params.setCustomFieldList(body.getCustomFieldList());
    return logicUser.getUserSearchListRest(params);
  }
}
